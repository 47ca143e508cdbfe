/*
 * Turns a set of weekdays into readable text such as a range or a list joined with "and", using
 * short or long names from resources. formatWeekdays sorts the days Monday first and splits them
 * into runs of consecutive days. Runs of exactly two days become two single days, and joinWeekdays
 * renders each run as one name or "first-range-last". A day's position in the weekdays set picks
 * its name in shortNames or longNames, so the three collections must stay in the same Monday to
 * Sunday order.
 */
package de.priverex.upb.configure.timer

import app.resources.ResourceContext
import de.priverex.upb.R
import java.util.TreeSet

class WeekdayFormatter(val context: ResourceContext) {
    val shortNames = arrayListOf(
        context.getString(R.string.weekday_mon),
        context.getString(R.string.weekday_tue),
        context.getString(R.string.weekday_wed),
        context.getString(R.string.weekday_thu),
        context.getString(R.string.weekday_fri),
        context.getString(R.string.weekday_sat),
        context.getString(R.string.weekday_sun)
    )

    val longNames = arrayListOf(
        context.getString(R.string.weekday_monday),
        context.getString(R.string.weekday_tuesday),
        context.getString(R.string.weekday_wednesday),
        context.getString(R.string.weekday_thursday),
        context.getString(R.string.weekday_friday),
        context.getString(R.string.weekday_saturday),
        context.getString(R.string.weekday_sunday)
    )

    /**
     * Positions come from the set's sorted order, which is Weekday's declaration order, so the
     * name lists line up only if that order runs Monday to Sunday.
     */
    val weekdays = sortedSetOf(
        net.grandcentrix.libupb.Weekday.MONDAY,
        net.grandcentrix.libupb.Weekday.TUESDAY,
        net.grandcentrix.libupb.Weekday.WEDNESDAY,
        net.grandcentrix.libupb.Weekday.THURSDAY,
        net.grandcentrix.libupb.Weekday.FRIDAY,
        net.grandcentrix.libupb.Weekday.SATURDAY,
        net.grandcentrix.libupb.Weekday.SUNDAY
    )

    /**
     * Expects an ordered run. One day gives its name, two or more give the first and last names
     * around the range string with the middle days left out, and an empty list gives "". For
     * example, Mon, Tue, Wed with short names gives shortNames[0] + range + shortNames[2].
     */
    fun joinWeekdays(
        weekdays: List<net.grandcentrix.libupb.Weekday>,
        longName: Boolean
    ): String {
        val weekdaysTexts = if (longName) longNames else shortNames
        val rangeJoined = if (longName) {
            context.getString(R.string.weekday_range_long)
        } else {
            context.getString(R.string.weekday_range)
        }

        if (weekdays.size == 1) return weekdaysTexts[this.weekdays.indexOf(weekdays.first())]
        return if (weekdays.size > 1) {
            val beginning = weekdaysTexts[this.weekdays.indexOf(weekdays.first())]
            val end = weekdaysTexts[this.weekdays.indexOf(weekdays.last())]
            "$beginning$rangeJoined$end"
        } else {
            ""
        }
    }

    fun formatWeekdays(weekdays: Set<net.grandcentrix.libupb.Weekday>, longName: Boolean): String {
        val comparator = Comparator<net.grandcentrix.libupb.Weekday> { lhs, rhs ->
            val lhsIndex = this.weekdays.indexOf(lhs)
            val rhsIndex = this.weekdays.indexOf(rhs)
            lhsIndex.compareTo(rhsIndex)
        }

        // Sorting by position also drops duplicates, because equal positions compare as equal.
        val weekdaysSorted = TreeSet(comparator)
        weekdaysSorted.addAll(weekdays)

        // collect contiguous weekdays
        val groups = ArrayList<List<net.grandcentrix.libupb.Weekday>>()
        var currentGroup = ArrayList<net.grandcentrix.libupb.Weekday>()
        for (weekday in weekdaysSorted) {
            val currentIndex = this.weekdays.indexOf(weekday)
            // -1 for an empty group just fills the slot; the isEmpty check below already starts
            // the group.
            val lastIndex = if (currentGroup.isEmpty()) -1 else this.weekdays.indexOf(currentGroup.last())
            // For Mon, Tue, Thu the positions are 0, 1 and 3, so the gap of 2 at Thu gives [[Mon,
            // Tue], [Thu]]. Sunday (6) and Monday (0) never join, so there is no wrap-around.
            if (currentGroup.isEmpty() || currentIndex - lastIndex == 1) {
                currentGroup.add(weekday)
            } else {
                groups.add(currentGroup)
                currentGroup = ArrayList()
                currentGroup.add(weekday)
            }
        }
        if (currentGroup.isNotEmpty()) {
            groups.add(currentGroup)
        }

        // rewrite groups if they consist of two weekdays
        val twoEleGroups = groups.filter { it -> it.size == 2 }
        // Each two-day run is replaced in place by two single-day groups, keeping the order, so
        // [[Mon, Tue], [Thu]] becomes [[Mon], [Tue], [Thu]] and prints as a list rather than a
        // range.
        for (it in twoEleGroups) {
            val index = groups.indexOf(it)
            groups.removeAt(index)
            val first = it.take(1)
            val second = it.takeLast(1)
            groups.addAll(index, listOf(first, second))
        }

        // get last element string
        val and = context.getString(R.string.weekday_and)
        var text = ""
        // With more than two groups, all but the last are joined with the separator and the last
        // is attached with "and", for example Mon, Tue and Thu. One or two groups are joined with
        // "and" alone, and no groups give "".
        if (groups.size > 2) {
            val separator = when (longName) {
                true -> context.getString(R.string.weekday_separator_long)
                false -> context.getString(R.string.weekday_separator)
            }
            val leadingGroups = groups.take(groups.size - 1)
            text = "${leadingGroups.joinToString(separator) { joinWeekdays(it, longName) }}${and}${joinWeekdays(groups.last(), longName)}"
        } else {
            text = groups.joinToString(and) { joinWeekdays(it, longName) }
        }

        // When no weekday was given, the text is empty, as joinWeekdays gives for an empty group.
        return if (text.isEmpty()) {
            ""
        } else {
            text
        }
    }
}
