/*
 * PinState variant carrying an old PIN; equality compares oldPin only.
 */
package de.priverex.upb.configure.pin

internal data class ChangeConfigPin(val oldPin: String) : PinState()
