/*
 * Configures one widget, with the index choosing what it does: 0 fills an ActionButtonState for a
 * blind move or stop action, 1 fills the switch state text, and any other index appends the
 * widgets of a firmware error screen to a WidgetList. The untyped fields first and second are cast
 * inside each branch, so the constructor and arguments must match the index. A mismatch fails with
 * a ClassCastException only when the builder is invoked.
 */
package de.priverex.upb.detail.blinds

import app.resources.ResourceContext
import app.prefs.ActionButtonState
import elements.ImageWidget
import mvp.PresenterBase
import app.widget.FieldWidget
import app.widget.WidgetButton
import de.priverex.upb.R
import app.widget.IntReceiver
import app.widget.WidgetList
import de.priverex.upb.detail.switches.SwitchPresenter
import de.priverex.upb.firmware.FirmwarePresenter
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ActionType

class BlindsWidgetBuilder private constructor(private val index: Int,
                                              private val enabled: Boolean,
                                              private val first: Any,
                                              private val second: Any
) : (Any) -> Unit {
    /**
     * Takes the index last and lets the caller pick the branch; first and second must then have
     * the types that branch casts to.
     */
    constructor(first: Any, enabled: Boolean, second: PresenterBase<*>, index: Int) : this(index, enabled, first, second)

    /**
     * Always index 1, with the presenter as first and the context as second, which matches the
     * casts in that branch.
     */
    constructor(presenter: SwitchPresenter, context: ResourceContext, enabled: Boolean) : this(1, enabled, presenter, context)


    override fun invoke(widget: Any) {
        when (index) {
            0 -> {
                val state = widget as ActionButtonState
                val presenter = second as BlindsPresenter
                val action = first as Action
                // Only MOVE_UP, MOVE_DOWN and STOP map to a view id; any other action type throws
                // before any state field is set.
                state.id = when (action.type) {
                    ActionType.MOVE_UP -> R.id.blinds_move_up
                    ActionType.MOVE_DOWN -> R.id.blinds_move_down
                    ActionType.STOP -> R.id.blinds_stop
                    else -> throw IllegalArgumentException("type ${action.type} is not supported")
                }
                state.action = action
                state.isEnabled = enabled
                // Example: with enabled false the button gets isEnabled false and the disabled
                // colour, but onClick is still set to the presenter's handler.
                state.color = if (enabled) R.color.detail_action_enabled else R.color.detail_action_disabled
                state.onClick = presenter.executeActionHandler

            }
            1 -> {
                val text = widget as FieldWidget
                val presenter = first as SwitchPresenter
                val context = second as ResourceContext
                text.id = R.id.switch_state_text
                // Here the builder's flag does not affect whether the text is enabled; that comes
                // from the presenter's connection, and the flag only chooses the on or off label.
                text.isEnabled = (presenter.isConnected && presenter.connectionsAvailable)
                text.label = context.getString(if (enabled) R.string.detail_switch_state_on else R.string.detail_switch_state_off)
            }
            else -> {
                // Any index other than 0 or 1 needs a ResourceContext first and a
                // FirmwarePresenter second. It appends eight widgets in a fixed order.
                val list = widget as WidgetList
                val context = first as ResourceContext
                val presenter = second as FirmwarePresenter
                list.addElement(FieldWidget().apply {
                    id = R.id.headline
                    label = context.getString(R.string.firmware_error_title)
                })
                list.addElement(FieldWidget().apply {
                    id = R.id.body
                    label = context.getString(R.string.firmware_error_text)
                })
                list.addElement(FieldWidget().apply {
                    id = R.id.dfu_error_hint
                    label = context.getString(R.string.pairing_bluetooth_off_title)
                    // The field is required only when the builder's flag is off (the widget's own
                    // enabled would shadow it here).
                    required = !this@BlindsWidgetBuilder.enabled
                })
                list.addElement(ImageWidget().apply {
                    id = R.id.header_image
                    setIconSize(R.drawable.img_firmware_error)
                })
                list.addElement(FieldWidget().apply {
                    id = R.id.dfu_error_mac
                    label = presenter.macAddress
                })
                list.addElement(FieldWidget().apply {
                    id = R.id.dfu_error_name
                    label = presenter.deviceName
                })
                // The buttons try the update again or leave the screen.
                list.addElement(WidgetButton().apply {
                    id = R.id.dfu_retry
                    setClickAction(presenter.refreshAction)
                })
                list.addElement(WidgetButton().apply {
                    id = R.id.dfu_close
                    setClickAction(presenter.closeAction)
                })
            }
        }
    }

}
