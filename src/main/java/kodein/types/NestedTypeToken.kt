@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import app.bluetooth.BluetoothHelper

import org.kodein.type.TypeReference

/**
 * Fixes TypeReference's type argument to BluetoothHelper; the Int constructor ignores flag entirely.
 */
class NestedTypeToken() : TypeReference<BluetoothHelper>() {
    constructor(flag: Int) : this()
}
