/*
 * Routes one callback value into the presenter by index. Index 0 replaces a CreationState with a
 * new MAC address, 1 stores the device, and every other index sets comboReady.
 */
package de.priverex.upb.configure.sensor

import app.functional.Transformer
import net.grandcentrix.libupb.ConfigurableDevice

/**
 * Passes callback results on to [owner]; [index] selects which value is delivered.
 */
class SensorUpdateHandler(
        val owner: SensorConfigurePresenter,
        val index: Int
) : (Any?) -> Unit, Transformer {

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val machineReadableMac = p1 as String
                val oldState = owner.sensorState as? CreationState
                // Acts only in creation mode and only when the value differs from
                // checkedMacAddress, so an identical MAC sent twice updates once.
                if (oldState != null && machineReadableMac !=
                        oldState.checkedMacAddress) {
                    // The new value fills both the entered and the checked fields.
                    owner.sensorState = CreationState(
                            oldState.parameter,
                            machineReadableMac,
                            machineReadableMac)
                    owner.dispatchRender()
                    owner.updateState()
                }
            }
            1 -> {
                owner.configurableDevice = p1 as ConfigurableDevice?
            }
            else -> {
                // Reached for index 2 from updateState's validation, expecting a Boolean.
                owner.comboReady = p1 as Boolean
            }
        }
    }
}
