/*
 * Wraps one of several callbacks as a single function object, chosen by the invoke code. Codes 0
 * and 1 join a weekday list through a WeekdayFormatter. Any other code sets up a SliderState for a
 * switch presenter.
 */
package de.priverex.upb.configure.timer

import de.priverex.upb.R
import de.priverex.upb.detail.switches.SwitchPresenter
import net.grandcentrix.libupb.Weekday
import app.prefs.SliderState

class PresenterFunction(
    private val invoke: Int,
    private val target: Any,
    private val flag: Boolean
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (invoke) {
            0 -> (target as WeekdayFormatter).joinWeekdays(value as List<Weekday>, flag)

            1 -> (target as WeekdayFormatter).joinWeekdays(value as List<Weekday>, flag)
            else -> {
                val slider = value as SliderState
                val presenter = target as SwitchPresenter
                slider.setId(R.id.switchIndicator)
                // The slider is enabled only while connected and synced. flag writes 1 or 0 into
                // min.
                slider.setEnabled(presenter.connected && presenter.synced)
                val progress = if (flag) 1.0f else 0.0f
                slider.markChanged()
                slider.min = progress
                Unit
            }
        }
    }
}
