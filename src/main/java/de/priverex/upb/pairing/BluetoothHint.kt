package de.priverex.upb.pairing

/**
 * Why Bluetooth can't be used for pairing; while one is set the screen shows only its hint.
 */
enum class BluetoothHint {
    /** Bluetooth is off or missing. */
    Explanation,

    /** The Bluetooth permission is missing. */
    Pairing,

    /** Location is turned off. */
    Availability,

    /** The location permission is missing. */
    Permission
}
