/*
 * Configures a widget as the PIN submit button: the label comes from the given string resource, it
 * is enabled only while the presenter's currentPin has exactly six characters, and clicks go to
 * the presenter's submitAction.
 */
package de.priverex.upb.configure.pin

import app.resources.ResourceContext
import app.widget.ListItemPreferenceWithValue
import de.priverex.upb.R

class PinActionButton(textRes: Int, presenter: PinPresenter, context: ResourceContext) : (ListItemPreferenceWithValue) -> Unit {
  private val textRes: Int
  private val presenter: PinPresenter
  private val context: ResourceContext
  override fun invoke(widget: ListItemPreferenceWithValue) {
    widget.apply {
      id = R.id.pin_submit
      text = context.getString(textRes)
      val pin = presenter.currentPin
      enabled = pin != null && pin.length == 6
      onClick = presenter.submitAction
    }
  }
  
  init {
    this.textRes = textRes
    this.presenter = presenter
    this.context = context
  }
}
