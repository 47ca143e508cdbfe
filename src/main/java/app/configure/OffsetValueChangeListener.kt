/*
 * Reacts to NumberPicker scrolls. Action 0 turns the index into a five-minute offset on
 * OffsetPresenter, and any other action stores the raw index on a TimePickerDialogFragment
 * presenter.
 */
package app.configure

import android.widget.NumberPicker
import app.confirm.PresenterAction
import app.ui.timepicker.TimePickerDialogFragment
import net.grandcentrix.thirtyinch.TiDialogFragment

internal class OffsetValueChangeListener(
    private val owner: TiDialogFragment<*, *>,
    private val action: Int,
) : NumberPicker.OnValueChangeListener {

  override fun onValueChange(
    numberPicker: NumberPicker?,
    oldVal: Int,
    newVal: Int,
  ) {
    when (action) {
      0 -> {
        val presenter = (owner as OffsetPickerDialogFragment).presenter
        // picker index 24 is an offset of zero, each step is five minutes
        val offset = (newVal - 24) * 5
        OffsetPresenter.validateOffset(offset)
        presenter.offset = offset
        presenter.sendToView(PresenterAction(2, presenter))
      }
      else -> {
        (owner as TimePickerDialogFragment)
            .presenter
            .selectedValue = newVal
      }
    }
  }
}
