/*
 * Forwards a weekday checkbox change to the WeekdaysFragment presenter, with the action number
 * choosing the weekday.
 */
package app.configure

import android.widget.CompoundButton
import net.grandcentrix.libupb.Weekday

internal class WeekdayCheckedListener(
    private val owner: WeekdaysFragment,
    private val action: Int,
) : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(
    compoundButton: CompoundButton?,
    isChecked: Boolean,
  ) {
    // Actions 0 to 5 select Monday to Saturday. Every other value, 6 or -1 alike, maps to Sunday.
    when (action) {
      0 -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.MONDAY)
      }
      1 -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.TUESDAY)
      }
      2 -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.WEDNESDAY)
      }
      3 -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.THURSDAY)
      }
      4 -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.FRIDAY)
      }
      5 -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.SATURDAY)
      }
      else -> {
        owner.presenter.setWeekdayChecked(isChecked, Weekday.SUNDAY)
      }
    }
  }
}
