/*
 * Shows an on/off switch that mirrors and controls the device's Bluetooth adapter. Toggling the
 * switch asks the adapter to enable or disable and locks the switch. The BluetoothStateReceiver,
 * registered while the view is attached, unlocks it once a settled state arrives. Regaining window
 * focus resyncs the switch from the adapter, which covers changes made elsewhere.
 */
package app.devicelist

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.widget.FrameLayout
import android.widget.Switch
import logging.Logger2
import de.priverex.upb.R

class BluetoothSwitchView(context: Context) : FrameLayout(context) {
    /**
     * Lazy so the lookup runs only after init has inflated the layout; an earlier call would find
     * no switch.
     */
    val switchHolder = lazy { findViewById<Switch>(R.id.bluetooth_switch) }
    val stateReceiver = BluetoothStateReceiver(0, this)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.switch_bluetooth_layout, this)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val enabled = adapter?.isEnabled ?: false
        getSwitch().isChecked = enabled
        getSwitch().isEnabled = true

        // The listener is set after the initial isChecked, so syncing the starting state does not
        // call onSwitchToggled.
        getSwitch().setOnCheckedChangeListener { _, isChecked ->
            onSwitchToggled(this, isChecked)
        }
    }


    private fun getSwitch(): Switch {
        return switchHolder.value
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Each registration here is paired with the unregistration in onDetachedFromWindow.
        // Unregistering a receiver that is not registered throws, so attach and detach must stay
        // matched.
        getContext().registerReceiver(stateReceiver, filter)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getContext().unregisterReceiver(stateReceiver)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            val enabled =
                BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
            getSwitch().isChecked = enabled
            getSwitch().isEnabled = true
        }
    }

    companion object {
        fun onSwitchToggled(view: BluetoothSwitchView, enabled: Boolean) {
            if (enabled) {
                Logger2.log("Enable bluetooth")
                BluetoothAdapter.getDefaultAdapter()?.enable()
            } else {
                Logger2.log("Disable bluetooth")
                BluetoothAdapter.getDefaultAdapter()?.disable()
            }
            // We disable the switch at this point because we need to wait
            // for the switch state can changed
            view.getSwitch().isEnabled = false
        }

        fun switchOf(view: BluetoothSwitchView): Switch {
            return view.getSwitch()
        }
    }
}
