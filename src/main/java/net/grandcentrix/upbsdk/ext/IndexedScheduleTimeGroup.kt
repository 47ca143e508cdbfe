/*
 * Bundles indexed schedule times with the weekdays they share.
 */
package net.grandcentrix.upbsdk.ext

import net.grandcentrix.libupb.Weekday

class IndexedScheduleTimeGroup(val weekdays: List<Weekday>, val scheduleTimes: MutableList<IndexedScheduleTime>)
