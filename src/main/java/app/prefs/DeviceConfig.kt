/*
 * Holds a device row's device type, sensor type and two callbacks, and exposes them under other
 * names (kind, onChange, onEdit) that read and write the same backing fields. Equality and hash
 * start from the superclass's result and then add all four fields, so two rows match only when
 * their callbacks also compare equal.
 */
package app.prefs

import app.widget.ListWidget
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType

class DeviceConfig : ListWidget() {

    /**
     * Both lateinit types must be assigned, directly or through kind, before kind is read or
     * equals or hashCode runs. Otherwise UninitializedPropertyAccessException is thrown.
     */
    lateinit var deviceType: DeviceType
    lateinit var sensorType: SensorType
    var primaryCallback: ((Any?) -> Unit)? = null
    var secondaryCallback: ((Any?) -> Unit)? = null

    var kind: DeviceType
        get() = deviceType
        set(value) { deviceType = value }

    /**
     * The row's click (primaryCallback) and its switch (secondaryCallback) under the names the
     * timer list's builder uses.
     */
    var onChange: ((Any?) -> Unit)?
        get() = primaryCallback
        set(value) { primaryCallback = value }

    var onEdit: ((Any?) -> Unit)?
        get() = secondaryCallback
        set(value) { secondaryCallback = value }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceConfig) return false
        // The superclass state must match before the callbacks and types are compared.
        if (!super.equals(other)) return false

        if (primaryCallback != other.primaryCallback) return false
        if (secondaryCallback != other.secondaryCallback) return false
        if (deviceType != other.deviceType) return false
        if (sensorType != other.sensorType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null callback contributes 0, which keeps hashCode consistent with equals treating two
        // nulls as equal.
        result = 31 * result + (primaryCallback?.hashCode() ?: 0)
        result = 31 * result + (secondaryCallback?.hashCode() ?: 0)
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + sensorType.hashCode()
        return result
    }

}
