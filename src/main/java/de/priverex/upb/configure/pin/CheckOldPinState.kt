/*
 * Step in the PIN flow holding the PIN an entry must match; two steps are equal exactly when their
 * held PINs are equal.
 */
package de.priverex.upb.configure.pin

import app.prefs.PinStep

class CheckOldPinState(val oldPin: String) : PinStep() {
  override fun toString() = "CheckOldPin(oldPin=$oldPin)"
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CheckOldPinState) return false
    if (oldPin != other.oldPin) return false
    return true
  }
  
  override fun hashCode(): Int {
    return oldPin.hashCode()
  }
}
