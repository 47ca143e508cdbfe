/*
 * Appends the PIN entry widgets to a list: a field limited to six characters that shows the
 * presenter's currentPin, a submit button and a cancel button. Typing goes through
 * pinTextListener, which stores currentPin and re-renders, so on each build the labels and the
 * enabled state are computed again from pinState, pinMode and currentPin.
 */
package de.priverex.upb.configure.pin

import app.resources.ResourceContext
import app.functional.Transformer
import app.prefs.ViewUtils
import app.widget.CheckableWidget
import app.widget.WidgetList
import de.priverex.upb.R

class PinFormBuilder(context: ResourceContext, presenter: PinPresenter) : (WidgetList) -> Unit {
  private val context: ResourceContext
  private val presenter: PinPresenter
  
  override fun invoke(widgetList: WidgetList) {
    val pinInput = CheckableWidget()
    pinInput.id = R.id.pin_text
    pinInput.maxLength = 6
    pinInput.label = presenter.currentPin
    pinInput.listener = Transformer { text -> presenter.pinTextListener(text.toString()) }
    widgetList.addElement(pinInput)
    ViewUtils.button(widgetList) { it.apply {
      id = R.id.pin_submit
      // PinSkipState asks to go on, NewPinSecondState confirms, and a check-old step confirms only
      // in CheckPin mode; every other mode asks to go on.
      text = when (presenter.pinState) {
        is PinSkipState -> context.getString(R.string.pin_next)
        is NewPinSecondState -> context.getString(android.R.string.ok)
        is CheckOldPinState -> context.getString(if (presenter.pinMode is CheckPin) android.R.string.ok else R.string.pin_next)
        else -> throw NoWhenBranchMatchedException()
      }
      val pin = presenter.currentPin
      enabled = pin != null && pin.length == 6
      onClick = presenter.submitAction
    } }
    ViewUtils.button(widgetList) { it.apply {
      id = R.id.pin_cancel
      text = context.getString(R.string.pin_continue_without_config)
      onClick = presenter.cancelAction
      val mode = presenter.pinMode
      // only a pin check can have a connection in progress
      isLoading = if (mode is CheckPin) mode.isConnectingOngoing else false
      enabled = isLoading
    } }
  }
  
  init {
    this.context = context
    this.presenter = presenter
  }
}
