package app.prefs

import app.bluetooth.BluetoothAvailability
import app.widget.IntReceiver

/**
 * Whether Bluetooth can be used; the configure screen shows the matching hint for anything but
 * POSSIBLE.
 */
class BluetoothState : IntReceiver() {
    var availability: BluetoothAvailability = BluetoothAvailability.POSSIBLE
        set(value) {
            notifyChanged()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BluetoothState) return false
        if (!super.equals(other)) return false
        return availability == other.availability
    }

    override fun hashCode(): Int = 31 * super.hashCode() + availability.hashCode()
}
