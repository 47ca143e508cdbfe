/*
 * Contract for receiving a BluetoothDevice through a single inform call.
 */
package net.grandcentrix.upbsdk.internal

import android.bluetooth.BluetoothDevice

interface LostBondingInformer {

    fun inform(device: BluetoothDevice)
}
