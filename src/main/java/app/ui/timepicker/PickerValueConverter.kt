/*
 * Converts a picker index into the duration it stands for, returning either the minutes part (kind
 * 0) or the whole hours (any other kind), using the presenter's step size and units per minute.
 */
package app.ui.timepicker

import app.functional.Transformer

import java.util.concurrent.TimeUnit

class PickerValueConverter(
    private val owner: TimedOnDurationPresenter,
    private val kind: Int
) : Transformer {
    override fun invoke(arg: Any): Any {
        val value = arg as Int
        return when (kind) {
            0 -> {
                // Example: with step 60 in seconds, index 90 gives 5400 / 60 = 90 minutes, so kind
                // 0 returns 30 and the other kind returns 1.
                val value2 = value * owner.parameter.getStepSize()
                (value2 / owner.unitsPerMinute).toInt() % TimeUnit.HOURS.toMinutes(1L).toInt()
            }
            else -> {
                val value2 = value * owner.parameter.getStepSize()
                (value2 / owner.unitsPerMinute).toInt() / TimeUnit.HOURS.toMinutes(1L).toInt()
            }
        }
    }
}
