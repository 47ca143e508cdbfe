/*
 * Describes one timer entry: a name, a TimerType, a time of day as separate hour and minute ints,
 * the weekdays it applies to, flags for hidden, active and random, an AstroMode with an offset in
 * minutes, and a list of parameters. All fields are final and set once by the constructor. Both
 * lists are kept by reference, so their contents can still change through the getters.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class ScheduleTime {
    final String mName;
    final TimerType mType;
    final boolean mHidden;
    final int mHour;
    final int mMinute;
    final boolean mActive;
    final ArrayList<Weekday> mWeekdays;
    final boolean mRandom;
    final AstroMode mAstroMode;
    final int mAstroOffsetMinutes;
    final ArrayList<Parameter> mParameters;

    /**
     * Arguments are taken in field order and stored without checks, so hour, minute and offset
     * ranges and null lists are the caller's concern.
     */
    public ScheduleTime(String name, TimerType type, boolean hidden, int hour, int minute, boolean active, ArrayList<Weekday> weekdays, boolean random, AstroMode astroMode, int astroOffsetMinutes, ArrayList<Parameter> parameters) {
        this.mName = name;
        this.mType = type;
        this.mHidden = hidden;
        this.mHour = hour;
        this.mMinute = minute;
        this.mActive = active;
        this.mWeekdays = weekdays;
        this.mRandom = random;
        this.mAstroMode = astroMode;
        this.mAstroOffsetMinutes = astroOffsetMinutes;
        this.mParameters = parameters;
    }

    public boolean getActive() {
        return mActive;
    }

    public AstroMode getAstroMode() {
        return mAstroMode;
    }

    public int getAstroOffsetMinutes() {
        return mAstroOffsetMinutes;
    }

    public boolean getHidden() {
        return mHidden;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<Parameter> getParameters() {
        return mParameters;
    }

    public boolean getRandom() {
        return mRandom;
    }

    public TimerType getType() {
        return mType;
    }

    public ArrayList<Weekday> getWeekdays() {
        return mWeekdays;
    }

    /**
     * Lists print through ArrayList's toString, and enums print their constant names.
     */
    @Override
    public String toString() {
        return "ScheduleTime{" +
                "mName=" + mName + "," +
                "mType=" + mType + "," +
                "mHidden=" + mHidden + "," +
                "mHour=" + mHour + "," +
                "mMinute=" + mMinute + "," +
                "mActive=" + mActive + "," +
                "mWeekdays=" + mWeekdays + "," +
                "mRandom=" + mRandom + "," +
                "mAstroMode=" + mAstroMode + "," +
                "mAstroOffsetMinutes=" + mAstroOffsetMinutes + "," +
                "mParameters=" + mParameters +
                "}";
    }
}
