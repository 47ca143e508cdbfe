package de.priverex.upb.configure.pin

import java.io.Serializable

/**
 * The mode the PIN pad is opened in, passed as the "pin_mode" extra. Sealed, so a when over the
 * modes covers them all: CheckPin, ChangeConfigPin, ChangePairingPin, RemoveConfigPin,
 * RemovePairingPin (each in its own file) and the two singletons below.
 */
sealed class PinState : Serializable

/**
 * Set a new pairing PIN.
 */
object PinCancelledState : PinState()

/**
 * Set a new configuration PIN.
 */
object PinConfirmedState : PinState()
