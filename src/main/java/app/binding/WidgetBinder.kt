/*
 * Dispatches on kind to one of eighteen branches: 0 to 16 plus a fallback. Each branch casts
 * target, state and the invoked argument to the types it needs, and a mismatch throws
 * ClassCastException. Binding branches either fill the widget passed in (icon, title, enabled
 * flag, presenter callbacks) or build new widgets and append them to a WidgetList. Callback
 * branches pass a clicked Parameter or schedule time to a presenter's view as a navigation action,
 * or relay long-press and toggle events. The fallback logs an error with its creation-site stack
 * trace and hands it to a handler.
 */
package app.binding

import backupitem.BackupMode
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.detail.subparameter.SubParameterDetailPresenter
import de.priverex.upb.configure.sensor.SensorConfigurePresenter
import de.priverex.upb.configure.timer.TimerPresenter
import de.priverex.upb.detail.blinds.BlindsPresenter
import de.priverex.upb.detail.dimmer.DimmerPresenter
import de.priverex.upb.detail.switches.SwitchPresenter
import de.priverex.upb.detail.unknown.UnknownDetailPresenter
import de.priverex.upb.firmware.FirmwarePresenter
import de.priverex.upb.settings.backup.BackupSettingsPresenter
import java.io.PrintWriter
import java.io.StringWriter
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ActionType
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime
import net.grandcentrix.upbsdk.ext.on
import net.grandcentrix.upbsdk.ext.parameterMap
import app.configure.device.ParameterListPresenter
import app.configure.device.ParameterNavigationAction
import app.device.DevicePresenter
import app.resources.ResourceContext
import app.timer.ui.ConfigAction
import app.timer.ui.TimerListPresenter
import app.widget.FieldWidget
import app.widget.ListItemPreferenceWithValue
import app.widget.IntReceiver as Widget
import app.widget.WidgetButton
import app.widget.WidgetList
import app.prefs.ActionButtonState
import elements.ImageWidget
import app.prefs.ParameterListState
import app.prefs.CountedActionState as RadioGroupState
import app.prefs.SliderBinder
import app.prefs.SliderValueState
import app.prefs.TextState
import app.prefs.TextSwitchState
import app.prefs.TitleState
import logging.Logger2

/**
 * Builds widgets and handles widget callbacks for several screens; [kind] selects the behaviour.
 */
class WidgetBinder(

        val target: Any,
        val kind: Int,
        val state: Any) : (Any?) -> Unit {

    override fun invoke(event: Any?) {
        when (kind) {

            0 -> {
                state as DeviceConfigPresenter

                val device = target as ConfigurableDevice
                event as TextState

                event.setIcon(R.id.config_room)

                // The room's own name is used when it is set. A null or empty name falls back to
                // the localized text for the room's default localization key.
                val name = if (!device.room.getName().isNullOrEmpty())
                    device.room.getName()
                else
                    state.localizationService.localize(device.room.getDefaultLocalizationKey())

                event.text = name
                // The lambda calls bindingsUpdater each time the action runs, not when the widget
                // is bound.
                event.action = { state.bindingsUpdater() }
            }

            1 -> {
                event as ParameterListState

                val gateway = target as ConfigurableDevice
                state as ParameterListPresenter

                event.apply {
                    setIcon(R.id.parameter_list)
                    items = gateway.getParameters()
                    addSeparator()
                    onLongClick = state.presetsAction
                    onClick = state.refreshAction
                    addSeparator()
                    // This is a bound reference, so cloneAction is read now. Replacing cloneAction
                    // on the presenter later does not change this callback.
                    onChange = state.cloneAction::combine
                }
            }

            2 -> {
                event as Parameter

                target as ParameterListPresenter

                // In this branch, state is the gateway UID. The view receives the clicked
                // Parameter together with that UID.
                val gatewayUid = state as String
                target.sendToView(ParameterNavigationAction(event, gatewayUid))
            }

            3 -> {
                event as IndexedScheduleTime

                target as TimerListPresenter

                // In this branch, state is the configurable device's UID. It goes into
                // ConfigAction with the clicked indexed schedule time.
                val configurableDeviceUid = state as String
                target.sendToView(ConfigAction(configurableDeviceUid, 0, event))
            }

            4 -> {
                event as ListItemPreferenceWithValue

                target as ResourceContext
                state as DevicePresenter

                event.apply {
                    setIcon(R.id.detail_additional_functions)
                    setTitle(target.getString(R.string.detail_additional_functions))
                    // The enabled flag copies the presenter's connected value as it is at bind
                    // time.
                    setEnabled(state.connected)
                    setOnClick(state.showAdditionalFunctionsAction)
                }
            }
            // A true event begins the long press and false releases it. If the chosen callback is
            // unset, nothing happens.
            5 -> {
                event as Boolean
                target as ActionButtonState
                state as Action

                when {
                    event -> target.longpressBeginAction?.invoke(state)
                    else -> target.longpressReleaseAction?.invoke(state)
                }
            }

            // The toggle callback receives the slider's parameter id, the value computed by
            // state.computeValue(1), and the Boolean event.
            6 -> {
                target as SliderValueState
                event as Boolean
                state as SliderBinder

                // Nothing happens when onToggled is unset.
                target.onToggled?.invoke(state.parameterId, state.computeValue(1), event)
            }

            7 -> {
                event as Parameter

                target as SubParameterDetailPresenter

                val gatewayUid = state as String
                val id = event.uid

                // Only MD_TIMED_ON_DURATION navigates, and clicks on any other parameter do
                // nothing. Here ParameterNavigationAction is built with the UID first and the
                // parameter second, the reverse of kind 2.
                when (id) {
                    ParameterId.MD_TIMED_ON_DURATION -> target.sendToView(ParameterNavigationAction(gatewayUid, event))
                    else -> {}
                }

            }

            8 -> {
                event as ListItemPreferenceWithValue

                target as SensorConfigurePresenter

                state as ResourceContext

                event.apply {
                    setIcon(R.id.sensor_manual_entry)
                    setOnClick(target.subscriptions)
                    setTitle(state.getString(R.string.sensor_enter_manually))
                }
            }

            9 -> {
                event as WidgetList

                target as ScheduleTime
                state as TimerPresenter


                val parameters = target.parameterMap
                val id = ParameterId.SW_ON_OFF

                // Nothing is added unless the schedule time's parameters contain SW_ON_OFF.
                // Schedule times without a switch parameter leave the list unchanged.
                val contains = parameters.containsKey(id)

                if (contains) {
                    val element = Widget().apply {
                        setIcon(R.id.timer_divider_switch)
                    }

                    event.addElement(element)


                    val parameter = parameters.getValue(id)
                    val on = parameter.on

                    val context = RadioGroupState().apply {
                        setIcon(R.id.timer_edit_switch_radio_group)

                        addSeparator()
                        action = state.onSwitchChanged
                        // A true on flag selects timer_radio_on, and any other value selects
                        // timer_radio_off. The chosen id is stored as count.
                        val text = when (on) {

                            true -> R.id.timer_radio_on
                            else -> R.id.timer_radio_off
                        }

                        addSeparator()
                        count = text
                    }

                    event.addElement(context)
                }
            }

            10 -> {
                event as TitleState
                state as BlindsPresenter

                target as Device
                // The widget is enabled only when the presenter is connected and connections are
                // available. Kinds 11 and 13 use the same rule for the dimmer and switch screens.
                val connected = state.connected && state.connectionsAvailable

                event.apply {
                    setIcon(R.id.toolbar)
                    title = target.name
                    setEnabled(connected)
                }
            }

            11 -> {
                event as TitleState
                state as DimmerPresenter

                target as Device

                event.apply {
                    setIcon(R.id.toolbar)
                    title = target.name
                    setEnabled(state.connected && state.connectionsAvailable)
                }
            }

            12 -> {
                event as ActionButtonState
                state as DimmerPresenter

                target as Action

                // Only AUTO, TURN_OFF and TURN_ON have icons. Any other action type throws
                // IllegalArgumentException before the widget is changed.
                val icon = when (target.type) {

                    ActionType.AUTO -> R.id.action_auto
                    ActionType.TURN_OFF -> R.id.action_turn_off
                    ActionType.TURN_ON -> R.id.action_turn_on

                    else -> throw IllegalArgumentException("type ${target.type} is not supported")
                }

                event.apply {
                    setIcon(icon)
                    addSeparator()
                    action = target
                    // The button is enabled only if the action itself is enabled and both
                    // connection conditions hold.
                    setEnabled(target.getIsEnabled() && state.connected && state.connectionsAvailable)
                    addSeparator()
                    onClick = state.executeActionHandler
                }
            }

            13 -> {
                event as TitleState
                state as SwitchPresenter

                target as Device

                event.apply {
                    setIcon(R.id.toolbar)
                    title = target.name
                    setEnabled(state.connected && state.connectionsAvailable)
                }
            }

            14 -> {
                event as WidgetList
                target as UnknownDetailPresenter
                state as ResourceContext


                FieldWidget().apply {
                    setIcon(R.id.unknown_label)
                    setLabel(state.getString(R.string.unknown_device_label))
                    event.addElement(this)
                }

                // The label has already been added. If the presenter has no device, or the device
                // has no name, the method returns here and no title widget is added.
                val device = target.device?.name ?: return

                val element = TitleState().apply {
                    setIcon(R.id.toolbar)
                    title = device
                    setEnabled(target.connected)
                }

                event.addElement(element)
            }

            15 -> {
                event as WidgetList
                target as ResourceContext
                state as FirmwarePresenter

                // Elements are appended in this order: headline, body text, header image, restart
                // button.
                val updateView = FieldWidget().apply {
                    setIcon(R.id.headline)
                    setLabel(target.getString(R.string.firmware_done_title))
                }

                event.addElement(updateView)

                val downgradeView = FieldWidget().apply {
                    setIcon(R.id.body)
                    setLabel(target.getString(R.string.firmware_done_text))
                }

                event.addElement(downgradeView)

                ImageWidget().apply {
                    setIcon(R.id.header_image)
                    setIconSize(R.drawable.img_firmware_done)
                    event.addElement(this)
                }

                with(WidgetButton()) {
                    setIcon(R.id.dfu_restart)
                    setClickAction(state.restartAction)
                    event.addElement(this)
                }
            }

            16 -> {
                event as TextSwitchState
                target as BackupSettingsPresenter
                state as ResourceContext

                with(event) {
                    setIcon(R.id.fedit_settings_checkall)

                    // Export mode uses the export text, and every other mode uses the import text.
                    val summary = when (target.mode == BackupMode.EXPORT) {
                        true -> state.resolveString(R.string.backup_select_all_export)
                        else -> state.resolveString(R.string.backup_select_all_import)
                    }

                    addSeparator()
                    this.summary = summary
                    setOnClick(target.selectionTracker)
                    // With every device selected (or none to select) the switch shows checked.
                    val containsAll = target.selectedItems.containsAll(target.items)
                    addSeparator()
                    checked = containsAll
                }
            }

            else -> {

                // Any kind outside 0 to 16 lands here. event is the thrown error, target is an
                // Exception created where the subscription was made, and state is the error
                // handler.
                event as Throwable
                target as Exception
                state as (Throwable) -> Unit

                // Stack trace of the place where the failing subscription was created
                val writer = StringWriter()
                target.printStackTrace(PrintWriter(writer))
                // drop(1) removes the first printed line, which is the exception's own
                // description, and take(5) keeps at most the next five lines. For example, a
                // 40-line trace becomes 5 lines.
                val error = writer.toString()
                        .lineSequence()
                        .drop(1)
                        .take(5)
                        .joinToString("\n")
                val message = "${event::class.java.name} was thrown by Observable which was subscribed to\n$error"

                // Both log calls run before the handler, so state(event) receives the error only
                // after it has been logged twice.
                Logger2.selfTree.log(android.util.Log.ERROR, message)
                Logger2.e(event)

                state(event)
            }
        }
    }
}
