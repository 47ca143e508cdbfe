/*
 * Copy and serialization helpers for ScheduleTimeGroup; serialization converts each contained
 * ScheduleTime through toSerializableScheduleTime.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.Weekday

/**
 * Unspecified arguments fall back to the receiver's weekdays and scheduleTimes.
 */
fun ScheduleTimeGroup.copy(
        weekdays: ArrayList<Weekday> = this.weekdays,
        scheduleTimes: ArrayList<ScheduleTime> = this.scheduleTimes
) = ScheduleTimeGroup(weekdays, scheduleTimes)

// serialized extension

fun ScheduleTimeGroup.toSerializableScheduleTimeGroup() = SerializableScheduleTimeGroup(weekdays, scheduleTimes
        .map(ScheduleTime::toSerializableScheduleTime))
