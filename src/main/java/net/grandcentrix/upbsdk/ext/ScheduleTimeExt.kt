/*
 * Extension helpers for ScheduleTime and IndexedScheduleTime: copies that override only the named
 * fields, a lookup of parameters by uid, and conversions to a SchedulingResult and to a
 * SerializableScheduleTime whose parameters are converted one by one.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.TimerType
import net.grandcentrix.libupb.Weekday

/**
 * Builds a new ScheduleTime from the receiver's values, replacing only the arguments given; list
 * arguments default to the receiver's own list objects.
 */
fun ScheduleTime.copy(
        name: String = this.name,
        type: TimerType = this.type,
        hidden: Boolean = this.hidden,
        hour: Int = this.hour,
        minute: Int = this.minute,
        active: Boolean = this.active,
        weekdays: ArrayList<Weekday> = this.weekdays,
        random: Boolean = this.random,
        astroMode: AstroMode = this.astroMode,
        astroOffsetMinutes: Int = this.astroOffsetMinutes,
        parameters: ArrayList<Parameter> = this.parameters
) = ScheduleTime(name, type, hidden, hour, minute, active, weekdays, random, astroMode, astroOffsetMinutes, parameters)

fun IndexedScheduleTime.copy(
        scheduleTime: ScheduleTime = this.scheduleTime,
        timerIndex: TimerIndex = this.timerIndex
) = IndexedScheduleTime(scheduleTime, timerIndex)

/**
 * Later entries win on duplicate uids: parameters [A(uid 1), B(uid 1)] give {1 → B}; an empty list
 * gives an empty map.
 */
val ScheduleTime.parameterMap: Map<ParameterId, Parameter>
    get() = parameters.groupBy { it.uid }
            .mapValues { it.value.last() }

/**
 * Keeps only the timing fields, and astroOffsetMinutes becomes offsetMinutes.
 */
fun ScheduleTime.toSchedulingResult() = SchedulingResult(hour, minute, astroOffsetMinutes, astroMode)

// serializable extension

fun ScheduleTime.toSerializableScheduleTime() = SerializableScheduleTime(name, type, hidden, hour, minute, active,
        weekdays, random, astroMode, astroOffsetMinutes, parameters.map(Parameter::toSerializableParameter))
