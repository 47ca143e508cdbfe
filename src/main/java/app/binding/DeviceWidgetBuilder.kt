/*
 * Either builds the device configuration widget list or reacts to a switch toggle, as chosen by
 * kind. With kind 0, labels, switches and buttons are appended to a WidgetList in screen order.
 * The PIN and passkey rows follow whether uiPin and passkey are non-empty, and the reset-bondings
 * button is added only when resetBondings is non-null. With any other kind, the Boolean value
 * picks PinModeAction or PinPasskeyAction, and build then runs with the resource context.
 */
package app.binding

import app.prefs.IconTextLabel
import app.prefs.ViewUtils
import app.resources.ResourceContext
import app.widget.StandardSwitchEntry
import app.widget.WidgetList
import app.schedule.ui.TimerDescriptions
import de.priverex.upb.R
import net.grandcentrix.libupb.ConfigurableDevice

class DeviceWidgetBuilder(val presenter: DeviceConfigPresenter, val context: ResourceContext, val configurableDevice: ConfigurableDevice, val kind: Int) : (Any?) -> Unit {
    /**
     * The secondary constructor fixes kind at 0, the list-building branch, and takes the same
     * arguments in a different order.
     */
    constructor(configurableDevice: ConfigurableDevice, context: ResourceContext, presenter: DeviceConfigPresenter) : this(
        presenter, context, configurableDevice, 0)

    override fun invoke(value: Any?) {
        when (kind) {
            // Builds the widget list of the device configuration screen
            0 -> with(value as WidgetList) {
                val deviceTypeEntry = IconTextLabel().apply {
                    this.icon = R.id.config_device_type
                    this.text = TimerDescriptions.deviceTypeName(configurableDevice.type, context)
                }.also { addElement(it) }
                android.support.v4.media.session.AppHelpers.addTextState(this, DeviceWidgetConfigurer(configurableDevice, context))
                val nameEntry = IconTextLabel().apply {
                    this.icon = R.id.config_device_name
                    this.text = configurableDevice.name
                    this.changedCallback = presenter.itemsUpdater
                }.also { addElement(it) }
                android.support.v4.media.session.AppHelpers.addTextState(this, WidgetBinder(configurableDevice, 0, presenter))
                // A non-empty uiPin counts as set. The same flag sets the switch label binder, the
                // checked state and the button binder, so all three stay consistent.
                val hasUiPin = configurableDevice.uiPin.isNotEmpty()
                ViewUtils.switchLabel(this, SwitchBinder(hasUiPin, presenter, context, configurableDevice, 0))
                val uiPinSwitchEntry = StandardSwitchEntry().apply {
                    this.icon = R.id.config_ui_pin_entry
                    this.isChecked = hasUiPin
                }.also { addElement(it) }
                ViewUtils.button(this, ButtonBinder(context, hasUiPin, presenter, 0))
                val hasPasskey = configurableDevice.passkey.isNotEmpty()
                ViewUtils.switchLabel(this, SwitchBinder(hasPasskey, presenter, context, configurableDevice, 1))
                val passkeySwitchEntry = StandardSwitchEntry().apply {
                    this.icon = R.id.config_passkey_entry
                    this.isChecked = hasPasskey
                }.also { addElement(it) }
                ViewUtils.button(this, ButtonBinder(context, hasPasskey, presenter, 1))
                // This is the copy-configuration button, which ButtonBuilder enables only while
                // the presenter has items.
                ViewUtils.button(this, ButtonBuilder(context, presenter, 0))
                val resetBondings = configurableDevice.resetBondings
                val resetBondingsSwitchEntry = StandardSwitchEntry().apply {
                    this.icon = R.id.config_reset_bondings_entry
                    // The switch is checked exactly when the device offers resetBondings. Its
                    // button below is added only in that case, so without it the list is one entry
                    // shorter.
                    this.isChecked = resetBondings != null
                }.also { addElement(it) }
                if (resetBondings != null) {
                    ViewUtils.button(this, WidgetBindingLambda(context, resetBondings, presenter, 0))
                }
                // The remove button is always added last.
                ViewUtils.button(this, ButtonBuilder(context, presenter, 1))
            }
            1 -> with(presenter) {
                // true sends PinModeAction and false sends PinPasskeyAction, both with index 1.
                // Inside with(presenter), sendToView and build resolve on the presenter.
                sendToView(if (value as Boolean) PinModeAction(presenter, 1)
                else PinPasskeyAction(presenter, configurableDevice, 1))
                build(context)
            }
            else -> with(presenter) {
                // Same as kind 1 but with index 0; kind 1 and this branch differ only in that
                // number.
                sendToView(if (value as Boolean) PinModeAction(presenter, 0)
                else PinPasskeyAction(presenter, configurableDevice, 0))
                build(context)
            }
        }
    }
}
