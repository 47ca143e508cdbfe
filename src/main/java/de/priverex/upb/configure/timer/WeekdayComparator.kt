/*
 * Orders weekdays by their position in the formatter's weekdays list. A weekday missing from that
 * list gets index -1 and sorts first.
 */
package de.priverex.upb.configure.timer

import net.grandcentrix.libupb.Weekday
import java.util.Comparator

class WeekdayComparator(private val formatter: WeekdayFormatter) :
    Comparator<Weekday> {
    override fun compare(a: Weekday, b: Weekday): Int {
        val weekdaysFromMonday = formatter.weekdays
        val indexOfA = weekdaysFromMonday.indexOf(a)
        val indexOfB = weekdaysFromMonday.indexOf(b)

        return when {
            indexOfA < indexOfB -> -1
            indexOfA == indexOfB -> 0
            else -> 1
        }
    }
}
