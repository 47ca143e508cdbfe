/*
 * Handles a submit of the PIN field by advancing the presenter's step machine. It compares
 * currentPin with the value held by pinState, then either writes pinState, currentPin and
 * pinMismatch back and calls dispatchRender so the screen is rebuilt, or calls savePin when the
 * last comparison succeeds.
 */
package de.priverex.upb.configure.pin

import app.confirm.ShowResultAction

class PinClickAction(presenter: PinPresenter) : () -> Unit {
  private val presenter: PinPresenter
  override fun invoke() {
    val pin = presenter.currentPin
    val pinState = presenter.pinState
    // the submit button is only enabled for a complete six digit PIN
    check(pin != null && pin.length == 6) { "click should not be allowed, current PIN not valid" }
    if (pinState is CheckOldPinState) {
      if (pinState.oldPin != pin) {
        presenter.pinMismatch = true
        presenter.dispatchRender()
        presenter.sendToView(ShowResultAction(22))
      } else {
        val mode = presenter.pinMode
        // A verified old PIN in a change mode moves to PinSkipState and clears the field so the
        // new PIN is typed from empty; any other mode that is not a remove mode, such as CheckPin,
        // only reports result 21.
        if (mode is ChangeConfigPin || mode is ChangePairingPin) {
          presenter.pinState = PinSkipState.INSTANCE
          presenter.currentPin = null
          presenter.pinMismatch = false
          presenter.dispatchRender()
        } else if (mode is RemoveConfigPin || mode is RemovePairingPin) {
          presenter.savePin(pin)
        } else {
          presenter.sendToView(ShowResultAction(21))
        }
      }
    } else if (pinState is NewPinSecondState) {
      val oldPin = pinState.comparisonPin
      if (oldPin == pin) {
        presenter.savePin(pin)
      } else {
        presenter.pinMismatch = true
        presenter.dispatchRender()
        presenter.sendToView(ShowResultAction(23))
      }
    } else if (pinState is PinSkipState) {
      // The first new entry becomes the comparison value, e.g. typing 123456 gives
      // NewPinSecondState("123456") and an empty field for the repeat.
      presenter.pinState = NewPinSecondState(pin)
      presenter.currentPin = null
      presenter.pinMismatch = false
      presenter.dispatchRender()
    } else {
      throw NoWhenBranchMatchedException()
    }
  }
  
  init {
    this.presenter = presenter
  }
}
