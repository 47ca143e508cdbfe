/*
 * Stores the fields of a libupb ScheduleTime in a data class that implements java.io.Serializable,
 * so a schedule entry can be serialized. toScheduleTime rebuilds the library object from those
 * fields, converting each parameter through SerializableParameter.toParameter.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.TimerType
import net.grandcentrix.libupb.Weekday
import java.io.Serializable

/**
 * Serializable counterpart of [ScheduleTime]; [toScheduleTime] converts it back.
 */
data class SerializableScheduleTime(
    val name: String,
    val type: TimerType,
    val hidden: Boolean,
    val hour: Int,
    val minute: Int,
    val active: Boolean,
    val weekdays: List<Weekday>,
    val random: Boolean,
    val astroMode: AstroMode,
    val astroOffsetMinutes: Int,
    val parameters: List<SerializableParameter>
) : Serializable {

    /**
     * Fields are passed in the ScheduleTime constructor's order. Weekdays and the mapped
     * parameters go into new ArrayList copies, so the built object shares no list with this one.
     */
    fun toScheduleTime(): ScheduleTime = ScheduleTime(
        name,
        type,
        hidden,
        hour,
        minute,
        active,
        ArrayList(weekdays),
        random,
        astroMode,
        astroOffsetMinutes,
        ArrayList(parameters.map(SerializableParameter::toParameter))
    )
}
