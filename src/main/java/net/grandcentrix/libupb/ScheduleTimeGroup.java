/*
 * Groups a list of ScheduleTime entries under a list of weekdays. Both lists are held and returned
 * by reference, and nothing here checks that each entry's own weekdays match the group's.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class ScheduleTimeGroup {
    final ArrayList<Weekday> mWeekdays;
    final ArrayList<ScheduleTime> mScheduleTimes;

    public ScheduleTimeGroup(ArrayList<Weekday> weekdays, ArrayList<ScheduleTime> scheduleTimes) {
        this.mWeekdays = weekdays;
        this.mScheduleTimes = scheduleTimes;
    }

    public ArrayList<ScheduleTime> getScheduleTimes() {
        return mScheduleTimes;
    }

    public ArrayList<Weekday> getWeekdays() {
        return mWeekdays;
    }

    @Override
    public String toString() {
        return "ScheduleTimeGroup{" +
                "mWeekdays=" + mWeekdays + "," +
                "mScheduleTimes=" + mScheduleTimes +
                "}";
    }
}
