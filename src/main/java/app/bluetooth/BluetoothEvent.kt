package app.bluetooth

/**
 * State changes of the Bluetooth adapter.
 */
enum class BluetoothEvent {
    STATE_OFF,
    STATE_TURNING_ON,
    STATE_ON,
    STATE_TURNING_OFF
}
