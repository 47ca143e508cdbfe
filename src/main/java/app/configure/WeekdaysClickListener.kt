/*
 * Handles the weekday dialog's buttons. Action 0 applies the all-weekdays checkbox to all seven
 * days, action 1 passes the presenter's selected weekdays to the listener and dismisses, and any
 * other action just dismisses.
 */
package app.configure

import android.view.View
import net.grandcentrix.libupb.Weekday

internal class WeekdaysClickListener(
    private val owner: WeekdaysFragment,
    private val action: Int,
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val presenter = owner.presenter
        // The click has already toggled the checkbox, so isChecked is its new state, which every
        // day then copies.
        val isAllWeekdayChecked = owner.checkboxAllWeekdays.isChecked
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.MONDAY)
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.TUESDAY)
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.WEDNESDAY)
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.THURSDAY)
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.FRIDAY)
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.SATURDAY)
        presenter.setWeekdayChecked(isAllWeekdayChecked, Weekday.SUNDAY)
        presenter.sendToView(WeekdaysViewAction(presenter, 0))
      }
      1 -> {
        val listener = owner.presenter
        val dialog = listener.viewOrThrow
        // listenerProvider is lazy, so the listener is first resolved here.
        dialog.listenerProvider.value
            .onWeekdaysPicked(listener.selectedWeekdays)
        dialog.dismiss()
      }
      else -> {
        owner.presenter.viewOrThrow.dismiss()
      }
    }
  }
}
