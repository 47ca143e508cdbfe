package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.ScheduleTime

/**
 * Pairs a [ScheduleTime] with the [TimerIndex] it belongs to.
 */
class IndexedScheduleTime(val scheduleTime: ScheduleTime, val timerIndex: TimerIndex)
