/*
 * Binds one widget from a ConfigurableDevice, and the order of constructor arguments picks the
 * mode. Passing the context first sets type 1, and passing the device first sets type 0. Type 0
 * writes a localized sensor-type name into a TextState. Type 1 formats the device's open timer
 * slot count into a string resource and sets it as a FieldWidget label. The invoked argument must
 * match the mode's widget type, or the cast throws ClassCastException.
 */
package app.binding

import de.priverex.upb.R
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.ext.openTimerSlots
import app.resources.ResourceContext
import app.widget.FieldWidget
import app.prefs.TextState

class DeviceWidgetConfigurer : (Any?) -> Unit {

    val type: Int
    val context: ResourceContext
    val configurableDevice: ConfigurableDevice

    constructor(context: ResourceContext, configurableDevice: ConfigurableDevice) {
        type = 1
        this.context = context
        this.configurableDevice = configurableDevice
    }

    constructor(configurableDevice: ConfigurableDevice, context: ResourceContext) {
        type = 0
        this.configurableDevice = configurableDevice
        this.context = context
    }

    override fun invoke(target: Any?) {
        when (type) {
            0 -> {
                target as TextState

                target.setIcon(R.id.config_sensor_type)

                val sensorType = configurableDevice.getSensorType()
                // Only TIMER, PRESENCE_DETECTOR and the two motion detector types have localized
                // strings. Any other sensor type falls back to sensorType.toString(), so it shows
                // that text instead of failing.
                val title = when (sensorType) {
                    SensorType.TIMER -> context.getString(R.string.sensor_type_timer)
                    SensorType.PRESENCE_DETECTOR -> context.getString(R.string.sensor_type_presence)
                    SensorType.MOTION_DETECTOR_11 -> context.getString(R.string.sensor_type_motion_11)
                    SensorType.MOTION_DETECTOR_22 -> context.getString(R.string.sensor_type_motion_22)
                    else -> sensorType.toString()
                }
                target.text = title
            }
            else -> {
                target as FieldWidget

                target.setIcon(R.id.timer_open_slots_text)

                val openTimerSlots = configurableDevice.openTimerSlots
                // openTimerSlots is the single format argument for device_open_timer_slots.
                target.setLabel(context.formatString(R.string.device_open_timer_slots, openTimerSlots))
            }
        }
    }
}
