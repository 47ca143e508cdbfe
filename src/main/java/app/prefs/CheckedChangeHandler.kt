/*
 * Dispatches a checked change by kind: 0 calls the SwitchState's listener with the new value, any
 * other kind goes to BluetoothSwitchView.onSwitchToggled; target must match kind or the cast
 * throws.
 */
package app.prefs

import android.widget.CompoundButton
import app.devicelist.BluetoothSwitchView

class CheckedChangeHandler(val kind: Int, val target: Any?) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> (target as SwitchState).listener?.invoke(isChecked)
            else -> BluetoothSwitchView.onSwitchToggled(target as BluetoothSwitchView, isChecked)
        }
    }
}
