/*
 * Holds the parameter and the MAC address picked from its combo values, or null; toString labels
 * it Selection.
 */
package de.priverex.upb.configure.sensor

data class SelectionState(
        val parameter: net.grandcentrix.libupb.Parameter,
        val selectedMacAddress: String?
): SensorConfigureState() {

    override fun toString(): String =
            "Selection(parameter=$parameter, selectedMacAddress=$selectedMacAddress)"
}
