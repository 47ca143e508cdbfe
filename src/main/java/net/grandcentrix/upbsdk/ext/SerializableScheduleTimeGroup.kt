/*
 * Serializable form of a ScheduleTimeGroup: a weekday list plus its schedule times, which
 * toScheduleTimeGroup converts back on demand.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.Weekday
import java.io.Serializable

data class SerializableScheduleTimeGroup(
    val weekdays: List<Weekday>,
    val scheduleTimes: List<SerializableScheduleTime>
) : Serializable {

    /**
     * Converts each nested schedule time with toScheduleTime and copies both lists into new
     * ArrayLists.
     */
    fun toScheduleTimeGroup(): ScheduleTimeGroup = ScheduleTimeGroup(
        ArrayList(weekdays),
        ArrayList(scheduleTimes.map(SerializableScheduleTime::toScheduleTime))
    )
}
