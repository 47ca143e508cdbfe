/*
 * Binds switch-style widgets, and type picks the binding. With the first constructor, types 0 and
 * 1 treat target as a DeviceConfigPresenter and state as a ResourceContext. They set the pin or
 * passkey switch icon and the checked flag, then attach a listener that builds a fresh
 * DeviceWidgetBuilder on every change. The second constructor always sets type 2. That branch
 * fills a scheduler group list from the configuration's sorted schedule time groups and wires the
 * TimerListPresenter's actions.
 */
package app.binding

import de.priverex.upb.R
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.SchedulerConfiguration
import net.grandcentrix.upbsdk.ext.sortedScheduleTimeGroups
import app.resources.ResourceContext
import app.timer.ui.TimerListPresenter
import app.prefs.DeviceConfig as SchedulerGroupListWidget
import app.prefs.SwitchState
import app.functional.Transformer

class SwitchBinder : (Any?) -> Unit {

    val type: Int
    val checked: Boolean
    /**
     * target and state are stored as Any because their real types depend on the mode. invoke casts
     * them in each branch, so a mismatch fails with ClassCastException when invoked, not when
     * constructed.
     */
    val target: Any
    val state: Any
    val configurableDevice: ConfigurableDevice

    /**
     * Any type other than 0 or 1 passed here falls into the scheduler branch, and its casts then
     * fail on these argument types.
     */
    constructor(checked: Boolean,
            target: DeviceConfigPresenter,
            state: ResourceContext,
            configurableDevice: ConfigurableDevice,
            type: Int) {
        this.type = type
        this.checked = checked
        this.target = target
        this.state = state
        this.configurableDevice = configurableDevice
    }

    constructor(checked: Boolean,
            configurableDevice: ConfigurableDevice,
            target: SchedulerConfiguration,
            state: TimerListPresenter) {
        type = 2
        this.checked = checked
        this.configurableDevice = configurableDevice
        this.target = target
        this.state = state
    }

    override fun invoke(event: Any?) {
        when (type) {

            0 -> {
                event as SwitchState
                target as DeviceConfigPresenter
                state as ResourceContext

                event.apply {
                    setIcon(R.id.config_ui_pin_switch)
                    this.checked = this@SwitchBinder.checked
                    // Type 0 hands DeviceWidgetBuilder 1, and type 1 hands it 2.
                    listener = Transformer { DeviceWidgetBuilder(target, state, configurableDevice, 1)(it) }
                }
            }

            1 -> {
                event as SwitchState
                target as DeviceConfigPresenter
                state as ResourceContext

                event.apply {
                    setIcon(R.id.config_passkey_switch)
                    this.checked = this@SwitchBinder.checked
                    listener = Transformer { DeviceWidgetBuilder(target, state, configurableDevice, 2)(it) }
                }
            }

            else -> {
                event as SchedulerGroupListWidget
                target as SchedulerConfiguration
                state as TimerListPresenter

                // The groups are read from the extension property once per invoke, before the
                // widget is filled.
                val timers = target.sortedScheduleTimeGroups

                event.apply {
                    setIcon(R.id.timer_list)
                    setVisible(checked)
                    kind = configurableDevice.getType()
                    sensorType = configurableDevice.getSensorType()
                    setItems(timers)
                    onChange = state.timerAction
                    onEdit = state.updateAction
                }
            }
        }
    }
}
