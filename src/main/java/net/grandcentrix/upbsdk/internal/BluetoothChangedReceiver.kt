package net.grandcentrix.upbsdk.internal

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receive intents that signal an bluetooth state change.
 * When the bluetooth device is turned ON or OFF start or stop the running discovery.
 * This prevents illegal exceptions when trying to detect for real bluetooth devices when the bluetooth is OFF.
 */
internal class BluetoothChangedReceiver(private val discoverer: Discoverer) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)

            // Discovery starts only once Bluetooth is fully ON, so STATE_TURNING_ON is ignored.
            // Every other state, including OFF, TURNING_OFF and a missing extra (ERROR), stops
            // discovery.
            when (state) {
                BluetoothAdapter.STATE_ON -> discoverer.startDiscovery()
                BluetoothAdapter.STATE_TURNING_ON -> {
                }
                else -> discoverer.stopDiscovery()
            }/*Ignore*/
        }
    }

}
