/*
 * PinState variant holding an old PIN string; instances compare by value.
 */
package de.priverex.upb.configure.pin

internal data class ChangePairingPin(val oldPin: String) : PinState()
