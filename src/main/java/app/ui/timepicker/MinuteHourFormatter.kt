/*
 * Labels each picker index with a localized duration by converting the index into minutes and
 * hours through the two supplied transformers, then choosing one of three string resources.
 */
package app.ui.timepicker

import app.functional.Transformer
import de.priverex.upb.R

import android.widget.NumberPicker

class MinuteHourFormatter(
    val minutesFunction: Transformer,
    val hoursFunction: Transformer,
    val owner: TimePickerDialogFragment
) : NumberPicker.Formatter {
    override fun format(value: Int): String {
        val minutes = (minutesFunction.invoke(value) as Number).toInt()
        val hours = (hoursFunction.invoke(value) as Number).toInt()
        // Zero hours uses the minutes-only text even when minutes is also 0, and whole hours leave
        // out the minutes: 30 min gives the minutes-only text, 120 min the hours-only text, and 90
        // min the full text with 1 and 30.
        return if (hours == 0) {
            owner.getString(
                R.string.TimedOnPreference_PickerText_Minutes,
                minutes
            )
        } else if (minutes == 0) {
            owner.getString(
                R.string.TimedOnPreference_PickerText_HoursOnly,
                hours
            )
        } else {
            owner.getString(
                R.string.TimedOnPreference_PickerText_Full,
                hours,
                minutes
            )
        }
    }
}
