/*
 * Builds the pairing screen's widgets for a PairingPresenter, with caseIndex picking what to
 * build. Case 0 fills a WidgetList with the Bluetooth-off screen: headline, body text, image,
 * Bluetooth row, switch and a button. The other cases each set up one ListItemPreferenceWithValue
 * button with an id, a string label and a presenter listener.
 */
package de.priverex.upb.pairing

import de.priverex.upb.R
import prefs.PreferenceItem
import app.prefs.SwitchState
import app.prefs.ViewUtils
import app.resources.ResourceContext
import setup.WidgetSetup
import app.widget.FieldWidget
import app.widget.IntReceiver
import app.widget.ListItemPreferenceWithValue
import app.widget.WidgetList

class PairingContent(
    val context: ResourceContext,
    val presenter: PairingPresenter,
    val caseIndex: Int
) : (Any) -> Unit {
    
    override fun invoke(parameter: Any) {
        val context = context
        val presenter = presenter
        when (caseIndex) {
            0 -> {
                val parameter = (parameter as WidgetList)
                parameter.add(FieldWidget().apply {
                    label = context.getString(WidgetSetup.prepare(R.id.headline, this, R.string.pairing_bluetooth_off_title))
                })
                parameter.add(FieldWidget().apply {
                    label = context.getString(WidgetSetup.prepare(R.id.body, this, R.string.pairing_bluetooth_off_text))
                })
                parameter.add(PreferenceItem().apply {
                    icon = R.id.header_image
                    // In this item, icon holds a view id and label holds a drawable resource, not
                    // a string.
                    label = R.drawable.img_pairing_bluetooth
                })
                parameter.add(IntReceiver().apply {
                    icon = R.id.bluetooth_row
                })
                parameter.add(SwitchState().apply {
                    icon = R.id.bluetooth_switch
                    listener = presenter.onDisconnected
                    // The switch always starts unchecked; toggling it goes to
                    // presenter.onDisconnected.
                    checked = false
                })
                // Index 12 has no branch of its own, so the button is built by the else branch as
                // the demo button.
                ViewUtils.button(parameter, PairingContent(context, presenter, 12))
            }
            // These four indices all produce the same search-again button.
            1, 5, 10, 13 -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = R.id.button_search
                parameter.label = context.getString(R.string.pairing_search_again)
                parameter.listener = presenter.onPrimaryAction
            }
            3 -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = R.id.button_location_settings
                parameter.label = context.getString(R.string.pairing_location_settings)
                parameter.listener = presenter.onSecondaryAction
            }
            7 -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = R.id.button_search
                parameter.label = context.getString(R.string.pairing_search)
                parameter.listener = presenter.onPrimaryAction
            }
            else -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = R.id.button_demo
                parameter.label = context.getString(R.string.pairing_demo)
                // The demo button can be tapped only while presenter.isFirstRun is true.
                parameter.enabled = presenter.isFirstRun
                parameter.listener = presenter.onStateChange
            }
        }
    }
}
