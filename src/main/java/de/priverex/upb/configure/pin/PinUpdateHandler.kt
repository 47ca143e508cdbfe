/*
 * Stores each text change of the PIN field as the presenter's currentPin and re-renders.
 */
package de.priverex.upb.configure.pin

class PinUpdateHandler(presenter: PinPresenter) : (String) -> Unit {
  private val presenter: PinPresenter
  override fun invoke(text: String) {
    presenter.currentPin = text
    presenter.dispatchRender()
  }
  
  init {
    this.presenter = presenter
  }
}
