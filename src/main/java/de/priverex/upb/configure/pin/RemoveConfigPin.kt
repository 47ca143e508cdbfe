/*
 * PinState variant holding a single PIN string; instances compare by value.
 */
package de.priverex.upb.configure.pin

internal data class RemoveConfigPin(val pin: String) : PinState()
