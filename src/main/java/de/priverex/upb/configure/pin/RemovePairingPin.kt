/*
 * PinState variant carrying one PIN string, compared by value as a data class.
 */
package de.priverex.upb.configure.pin

internal data class RemovePairingPin(val pin: String) : PinState()
