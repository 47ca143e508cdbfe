/*
 * Scheduler settings: a geographic position as two floats, the next sunrise and sunset as Date
 * values, a TimerType, a list of ScheduleTimeGroup timers and a maximum timer count. Values are
 * fixed by the constructor and read through getters, but the Dates and the list are returned as
 * the stored objects and stay mutable.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;
import java.util.Date;

public final class SchedulerConfiguration {
    final float mGeoLongitude;
    final float mGeoLatitude;
    final Date mNextSunrise;
    final Date mNextSunset;
    final TimerType mTimerType;
    final ArrayList<ScheduleTimeGroup> mTimers;
    final int mMaxTimers;

    @Override
    public String toString() {
        return "SchedulerConfiguration{" +
                "mGeoLongitude=" + mGeoLongitude + "," +
                "mGeoLatitude=" + mGeoLatitude + "," +
                "mNextSunrise=" + mNextSunrise + "," +
                "mNextSunset=" + mNextSunset + "," +
                "mTimerType=" + mTimerType + "," +
                "mTimers=" + mTimers + "," +
                "mMaxTimers=" + mMaxTimers +
                "}";
    }

    /**
     * Longitude comes before latitude here, so swapping the first two arguments silently
     * transposes the position; nothing compares timers.size() with maxTimers.
     */
    public SchedulerConfiguration(float geoLongitude, float geoLatitude, Date nextSunrise, Date nextSunset, TimerType timerType, ArrayList<ScheduleTimeGroup> timers, int maxTimers) {
        this.mGeoLongitude = geoLongitude;
        this.mGeoLatitude = geoLatitude;
        this.mNextSunrise = nextSunrise;
        this.mNextSunset = nextSunset;
        this.mTimerType = timerType;
        this.mTimers = timers;
        this.mMaxTimers = maxTimers;
    }

    public float getGeoLatitude() {
        return mGeoLatitude;
    }

    public float getGeoLongitude() {
        return mGeoLongitude;
    }

    public int getMaxTimers() {
        return mMaxTimers;
    }

    public Date getNextSunrise() {
        return mNextSunrise;
    }

    public Date getNextSunset() {
        return mNextSunset;
    }

    public TimerType getTimerType() {
        return mTimerType;
    }

    public ArrayList<ScheduleTimeGroup> getTimers() {
        return mTimers;
    }
}
