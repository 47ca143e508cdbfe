/*
 * Immutable screen state: loaded timer groups plus the selected timers, initially none.
 */
package de.priverex.upb.configure.copy.timer

import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.ScheduleTimeGroup

internal data class CopyTimerScreen(
    val list: List<ScheduleTimeGroup>,
    val selectedItems: Set<ScheduleTime> = emptySet()
) : Screen()
