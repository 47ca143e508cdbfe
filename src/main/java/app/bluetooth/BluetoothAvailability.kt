package app.bluetooth

/**
 * Whether Bluetooth can be used, or what stands in the way. Screens map the values by ordinal,
 * so the order is fixed.
 */
enum class BluetoothAvailability {
    POSSIBLE,
    MISSING_LOCATION_PERMISSION,
    LOCATION_DISABLED,
    BLUETOOTH_UNAVAILABLE,
    BLUETOOTH_DISABLED,
    MISSING_BLUETOOTH_PERMISSION
}
