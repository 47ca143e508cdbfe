/*
 * PinState variant holding the expected PIN plus a connecting flag and a passkey flag.
 */
package de.priverex.upb.configure.pin

internal data class CheckPin(
		val correctPin: String,
		val isConnectingOngoing: Boolean,
		val passkey: Boolean = false
) : PinState()
