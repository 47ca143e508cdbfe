/*
 * Fixes TypeReference's type argument to BluetoothHelper; it has only a no-argument constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package kodein.types

import app.bluetooth.BluetoothHelper

import org.kodein.type.TypeReference

class NestedTypeBinding : TypeReference<BluetoothHelper>()
