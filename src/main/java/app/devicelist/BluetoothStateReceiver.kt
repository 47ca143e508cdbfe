/*
 * Relays Bluetooth adapter broadcasts to a switch widget, or closes a dialog when any broadcast
 * arrives. The kind passed at construction picks the use, and owner must match it or the cast in
 * onReceive throws.
 */
package app.devicelist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment

class BluetoothStateReceiver(
    val kind: Int,
    val owner: Any
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Kind 0 drives a BluetoothSwitchView. Any other kind treats owner as a DialogFragment and
        // dismisses it for every broadcast, whatever its action.
        when (kind) {
            0 -> {
                if (intent.action == android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED) {
                    val state = intent.getIntExtra(
                        android.bluetooth.BluetoothAdapter.EXTRA_STATE,
                        android.bluetooth.BluetoothAdapter.ERROR
                    )
                    val view = owner as BluetoothSwitchView
                    val sw = BluetoothSwitchView.switchOf(view)
                    // The switch stays locked while the adapter is turning on or off. Only the two
                    // settled states, STATE_OFF and STATE_ON, set its checked value and unlock it.
                    // An ERROR default from a missing extra leaves it disabled.
                    sw.isEnabled = false
                    if (state == android.bluetooth.BluetoothAdapter.STATE_OFF) {
                        sw.isChecked = false
                        sw.isEnabled = true
                    }
                    if (state == android.bluetooth.BluetoothAdapter.STATE_ON) {
                        sw.isChecked = true
                        sw.isEnabled = true
                    }
                }
            }
            else -> {
                (owner as DialogFragment).dismiss()
            }
        }
    }
}
