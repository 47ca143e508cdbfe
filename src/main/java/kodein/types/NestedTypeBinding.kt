@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import app.bluetooth.BluetoothHelper

import org.kodein.type.r_2

/**
 * Same type argument as NestedTypeToken, but only the no-argument constructor exists.
 */
class NestedTypeBinding : r_2<BluetoothHelper>()
