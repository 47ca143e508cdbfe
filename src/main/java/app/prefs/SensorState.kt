/*
 * Adds a sensor type, options and device type to ListWidget. Equality and hash are final, so
 * subclasses keep this field-based comparison.
 */
package app.prefs

import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType
import app.widget.ListWidget

open class SensorState : ListWidget() {
    var sensorType: SensorType? = null
    var options: List<Any> = emptyList()
    var deviceType: DeviceType = DeviceType.UNKNOWN

    final override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is SensorState) {
            if (!super.equals(other)) {
                return false
            }

            return options == other.options && deviceType == other.deviceType && sensorType == other.sensorType
        }

        return false
    }

    final override fun hashCode(): Int {
        var result = super.hashCode()
        result = result * 31 + options.hashCode()
        result = result * 31 + deviceType.hashCode()
        // sensorType!! throws NullPointerException while the type is null, so hashCode needs
        // sensorType set even though equals does not.
        result = result * 31 + sensorType!!.hashCode()
        return result
    }
}
