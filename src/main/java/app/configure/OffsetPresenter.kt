/*
 * Presenter of the offset dialog. It holds the offset in minutes, checks that the offset stays
 * within -120..120 and that the astro mode is not DISABLED, and on view attach sets up the
 * fragment's picker and mode label. OffsetValueChangeListener writes the offset back as the user
 * scrolls.
 */
package app.configure

import de.priverex.upb.R
import app.bridge.SetupFunction
import app.confirm.PresenterAction
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.thirtyinch.TiPresenter

class OffsetPresenter(private val astroMode: AstroMode, offset: Int) :
    TiPresenter<OffsetPickerDialogFragment>() {

  var offset: Int = offset

  override fun onAttachView(view: OffsetPickerDialogFragment): Unit {
    super.onAttachView(view)
    val dialog = getViewOrThrow() as OffsetPickerDialogFragment
    // Maps minutes to a picker index in five-minute steps: -120 gives 0, 0 gives 24 and 120 gives
    // 48. An offset of 7 truncates to index 25.
    val initialValue = (offset + 120) / 5
    val transform = SetupFunction(11)
    val picker = dialog.numberPicker
    picker.minValue = 0
    picker.maxValue = 48
    // With wrapping off, the ends -120 and 120 do not join.
    picker.wrapSelectorWheel = false
    picker.setFormatter(OffsetFormatter(dialog, transform))
    picker.setOnValueChangedListener(OffsetValueChangeListener(dialog, 0))
    picker.value = initialValue
    sendToView(PresenterAction(2, this))
    val currentView = getViewOrThrow()
    val fragment = currentView as OffsetPickerDialogFragment
    when (astroMode) {
      AstroMode.SUNRISE,
      AstroMode.SUNRISE_EARLIEST,
      AstroMode.SUNRISE_LATEST -> fragment.astroModeName.setText(
          fragment.getString(R.string.astro_run_mode_sunrise))
      AstroMode.SUNSET,
      AstroMode.SUNSET_EARLIEST,
      AstroMode.SUNSET_LATEST -> fragment.astroModeName.setText(
          fragment.getString(R.string.astro_run_mode_sunset))
      AstroMode.DISABLED ->
          throw IllegalStateException("Offset cannot be set for astroMode ${AstroMode.DISABLED}")
    }.apply {}
  }

  companion object {
    /**
     * Shared by init and OffsetValueChangeListener, it throws IllegalArgumentException for any
     * value outside -120..120.
     */
    fun validateOffset(offset: Int): Unit {
      require(offset in -120..120) { "Value $offset is not between -120 and 120" }
    }
  }

  init {
    validateOffset(offset)
    require(astroMode != AstroMode.DISABLED) {
      "Offset cannot be set for astroMode ${AstroMode.DISABLED}"
    }
  }
}
