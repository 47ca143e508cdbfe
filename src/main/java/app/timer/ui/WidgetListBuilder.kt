/*
 * Fills a WidgetList for the timer screen in a set order: the empty-list text, a timer switch
 * entry, device info text, then the presets and clone buttons. canEdit is true when the scheduler
 * has any sorted schedule time groups; the empty text shows only when it is false, and the flag is
 * also passed to SwitchBinder.
 */
package app.timer.ui

import app.binding.DeviceWidgetConfigurer
import app.binding.SwitchBinder
import app.resources.ResourceContext
import app.prefs.DeviceConfig
import app.prefs.ViewUtils.button
import app.prefs.ViewUtils.text as deviceInfo
import app.widget.FieldWidget
import app.widget.WidgetList
import de.priverex.upb.R
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SchedulerConfiguration
import net.grandcentrix.libupb.SensorType

class WidgetListBuilder(
        private val resourceContext: ResourceContext,
        private val canEdit: Boolean,
        private val deviceConfiguration: ConfigurableDevice,
        private val schedulerConfiguration: SchedulerConfiguration,
        private val presenter: TimerListPresenter,
        private val presetsEnabled: Boolean, private val timerCloneEnabled: Boolean) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        with(param as WidgetList) {
            this += FieldWidget().apply {
                setId(R.id.timer_list_empty_text)
                setLabel(resourceContext.getString(R.string.timer_list_empty))
                setVisible(!canEdit)
            }

            val switchBinder = SwitchBinder(canEdit, deviceConfiguration, schedulerConfiguration, presenter)
            val deviceConfig = DeviceConfig().apply {
                deviceType = DeviceType.UNKNOWN
                sensorType = SensorType.TIMER
            }
            // The binder is applied to the entry before it is added, with the device type set to
            // UNKNOWN and the sensor type to TIMER.
            switchBinder.invoke(deviceConfig)
            this += deviceConfig

            deviceInfo(this, DeviceWidgetConfigurer(resourceContext, deviceConfiguration))
            button(this, ButtonConfigurator(resourceContext, presetsEnabled, presenter, 0))
            // Both buttons use ButtonConfigurator, where the index picks presets or clone and the
            // flag sets whether the button is enabled.
            button(this, ButtonConfigurator(resourceContext, timerCloneEnabled, presenter, 1))
        }
    }
}
