@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import app.bluetooth.BluetoothHelper

import org.kodein.type.r_2

/**
 * Fixes r_2's type argument to BluetoothHelper; the Int constructor ignores flag entirely.
 */
class NestedTypeToken() : r_2<BluetoothHelper>() {
    constructor(flag: Int) : this()
}
