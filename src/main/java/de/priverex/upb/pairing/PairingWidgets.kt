package de.priverex.upb.pairing

import prefs.PreferenceItem
import app.prefs.SwitchState
import app.prefs.ViewUtils
import app.resources.ResourceContext
import setup.WidgetSetup
import app.widget.FieldWidget
import app.widget.IntReceiver
import app.widget.ListItemPreferenceWithValue
import app.widget.WidgetList

/**
 * Each instance configures one widget. caseIndex picks the widget type that the parameter is cast
 * to, so a mismatched parameter throws ClassCastException.
 */
class PairingContent(
    val context: ResourceContext,
    val presenter: PairingPresenter,
    val caseIndex: Int
) : (Any) -> Unit {
    
    override fun invoke(parameter: Any) {
        val context = context
        val presenter = presenter
        when (caseIndex) {
            // Case 0 builds the whole list. Its final button is configured by a nested instance
            // with caseIndex 12, which falls through to the else branch.
            0 -> {
                val parameter = (parameter as WidgetList)
                parameter.add(FieldWidget().apply {
                    label = context.getString(WidgetSetup.prepare(2131231072, this, 2131755040))
                })
                parameter.add(FieldWidget().apply {
                    label = context.getString(WidgetSetup.prepare(2131230840, this, 2131755038))
                })
                parameter.add(PreferenceItem().apply {
                    icon = 2131231070
                    label = 2131165353
                })
                parameter.add(IntReceiver().apply {
                    icon = 2131230832
                })
                parameter.add(SwitchState().apply {
                    icon = 2131230836
                    listener = presenter.onDisconnected
                    // The switch always starts unchecked. Toggling it reports to
                    // presenter.onDisconnected.
                    checked = false
                })
                ViewUtils.button(parameter, PairingContent(context, presenter, 12))
            }
            // These four cases share one icon, one label and the onPrimaryAction listener. Case 7
            // differs from them only in its label.
            1, 5, 10, 13 -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = 2131230871
                parameter.label = context.getString(2131755042)
                parameter.listener = presenter.onPrimaryAction
            }
            3 -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = 2131230861
                parameter.label = context.getString(2131755050)
                parameter.listener = presenter.onSecondaryAction
            }
            7 -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = 2131230871
                parameter.label = context.getString(2131755041)
                parameter.listener = presenter.onPrimaryAction
            }
            else -> {
                val parameter = (parameter as ListItemPreferenceWithValue)
                parameter.icon = 2131230870
                parameter.label = context.getString(2131755063)
                // This row is enabled only while presenter.isFirstRun is true.
                parameter.enabled = presenter.isFirstRun
                parameter.listener = presenter.onStateChange
            }
        }
    }
}
