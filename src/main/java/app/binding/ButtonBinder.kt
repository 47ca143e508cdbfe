/*
 * Fills the ListItemPreferenceWithValue it is given. Type 0 shows the pin-change icon and wires
 * the presenter's parameterReplacer. Any other type shows the passkey icon and wires firstSink.
 * Both use the same title string, and the row is visible only when enabled is true.
 */
package app.binding

import app.resources.ResourceContext
import app.widget.ListItemPreferenceWithValue
import de.priverex.upb.R

class ButtonBinder(
        val context: ResourceContext,
        val enabled: Boolean,
        val target: DeviceConfigPresenter,
        val type: Int) : (Any?) -> Unit {

    override fun invoke(event: Any?) {
        // Any other argument type throws ClassCastException here.
        event as ListItemPreferenceWithValue
        when (type) {

            0 -> {
                event.apply {
                    setIcon(R.id.config_ui_pin_change)
                    setTitle(context.getString(R.string.pin_change_title))
                    setVisible(this@ButtonBinder.enabled)
                    setOnClick(target.parameterReplacer)
                }
            }

            else -> {
                event.apply {
                    setIcon(R.id.config_passkey_change)
                    setTitle(context.getString(R.string.pin_change_title))
                    setVisible(this@ButtonBinder.enabled)
                    setOnClick(target.firstSink)
                }
            }
        }
    }
}
