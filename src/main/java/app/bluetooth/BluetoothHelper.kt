package app.bluetooth

import io.reactivex.Observable

/**
 * Tells whether Bluetooth can be used, and when the adapter's state changes.
 */
interface BluetoothHelper {
    fun checkAvailability(): BluetoothAvailability

    /**
     * Emits on every state change of the adapter while subscribed.
     */
    val events: Observable<BluetoothEvent>
}
