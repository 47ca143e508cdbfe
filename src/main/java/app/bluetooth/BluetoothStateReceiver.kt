/*
 * Turns each ACTION_STATE_CHANGED broadcast into one BluetoothEvent on stateSubject and ignores
 * every other action.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import mapping.StateMapper
import reactive.StateEmitter

internal class BluetoothStateReceiver(
    private val stateSubject: StateEmitter<BluetoothEvent>,
    private val stateMapper: StateMapper
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            // A missing EXTRA_STATE reads as -1. That value, STATE_OFF and any unlisted state all
            // map to STATE_OFF.
            val event = when (state) {
                BluetoothAdapter.STATE_TURNING_ON -> BluetoothEvent.STATE_TURNING_ON
                BluetoothAdapter.STATE_ON -> BluetoothEvent.STATE_ON
                BluetoothAdapter.STATE_TURNING_OFF -> BluetoothEvent.STATE_TURNING_OFF
                else -> BluetoothEvent.STATE_OFF
            }
            stateSubject.onNext(event)
        }
    }
}
