package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.SchedulerConfiguration
import net.grandcentrix.libupb.TimerType
import net.grandcentrix.libupb.Weekday
import net.grandcentrix.upbsdk.helper.DeviceLocation
import java.util.Date

/**
 * A coordinate equal to this after rounding counts as unset in hasValidCoordinates.
 */
const val DEFAULT_COORDINATE = 0.0

/**
 * Takes coordinates as rounded Doubles and narrows them back to Float; the constructor receives
 * longitude before latitude.
 */
fun SchedulerConfiguration.copy(
        geoLatitude: Double = toDouble(this.geoLatitude),
        geoLongitude: Double = toDouble(this.geoLongitude),
        nextSunrise: Date? = this.nextSunrise,
        nextSunset: Date? = this.nextSunset,
        timerType: TimerType = this.timerType,
        timers: ArrayList<ScheduleTimeGroup> = this.timers,
        maxTimers: Int = this.maxTimers
) = SchedulerConfiguration(geoLongitude.toFloat(), geoLatitude.toFloat(), nextSunrise, nextSunset, timerType, timers,
        maxTimers)

/**
 * Exact Double equality, so the device location must equal the rounded values exactly.
 */
fun SchedulerConfiguration.equalCoordinates(deviceLocation: DeviceLocation) =
        toDouble(geoLatitude) == deviceLocation.latitude && toDouble(geoLongitude) == deviceLocation.longitude

/**
 * A fresh timer on each access: visible, active, 12:00 Monday to Friday, no random or astro
 * offset, no parameters, using the configuration's timerType.
 */
val SchedulerConfiguration.defaultTimer
    get() = ScheduleTime(
            "",
            timerType,
            false,
            12,
            0,
            true,
            arrayListOf(Weekday.MONDAY, Weekday.TUESDAY, Weekday.WEDNESDAY, Weekday.THURSDAY, Weekday.FRIDAY),
            false,
            AstroMode.DISABLED,
            0,
            arrayListOf()
    )

val SchedulerConfiguration.sortedScheduleTimeGroups: MutableList<IndexedScheduleTimeGroup>
    get() {
        val groups = timers
        val inactiveGroup = IndexedScheduleTimeGroup(
                weekdays = arrayListOf(),
                scheduleTimes = arrayListOf()
        )
        val scheduleGroups = mutableListOf<IndexedScheduleTimeGroup>()
        groups.forEachIndexed { groupIndex, group ->
            val activeTimes = arrayListOf<IndexedScheduleTime>()
            // Hidden timers are dropped before indexing, so timerIndex counts only visible ones:
            // for [hidden, X], X gets index 0.
            group.scheduleTimes.filter { !it.hidden }.forEachIndexed { timerIndex, timer ->
                val indexedTimer = IndexedScheduleTime(timer, TimerIndex(groupIndex, timerIndex))
                if (timer.active) {
                    activeTimes.add(indexedTimer)
                } else {
                    // Inactive timers from every group land in one shared group with no weekdays.
                    inactiveGroup.scheduleTimes.add(indexedTimer)
                }
            }
            // A group without visible active timers yields no entry.
            if (activeTimes.isNotEmpty()) {
                val activeGroup = IndexedScheduleTimeGroup(
                        weekdays = group.weekdays,
                        scheduleTimes = arrayListOf()
                )
                activeGroup.scheduleTimes.addAll(activeTimes)
                scheduleGroups.add(activeGroup)
            }
        }
        // The inactive group, when non-empty, always comes last.
        if (inactiveGroup.scheduleTimes.isNotEmpty()) {
            scheduleGroups.add(inactiveGroup)
        }
        return scheduleGroups
    }

/**
 * A coordinate that rounds to zero counts as invalid: 0.0000004 scales to 0.4, which rounds to 0.
 */
fun SchedulerConfiguration.hasValidCoordinates() =
        toDouble(geoLatitude) != DEFAULT_COORDINATE && toDouble(geoLongitude) != DEFAULT_COORDINATE

private fun mapDateToMilli(date: Date?) = date?.time ?: 0L

private fun mapMilliToDate(milli: Long) = if (milli == 0L) null else Date(milli)

fun SchedulerConfiguration.toDeviceLocation() =
        DeviceLocation(toDouble(geoLatitude), toDouble(geoLongitude), nextSunrise, nextSunset)

/**
 * Rounds the coordinate to six decimal places.
 */
private fun toDouble(value: Float) = Math.round(value * 1000000) / 1.0e6
