/*
 * Holds the parameter, the MAC address as typed and a checked copy used to ignore repeated
 * updates; toString labels it Creation.
 */
package de.priverex.upb.configure.sensor

data class CreationState(
        val parameter: net.grandcentrix.libupb.Parameter,
        val enteredMacAddress: String,
        val checkedMacAddress: String
): SensorConfigureState() {

    override fun toString(): String =
            "Creation(parameter=$parameter, enteredMacAddress=$enteredMacAddress, " +
                    "checkedMacAddress=$checkedMacAddress)"
}
