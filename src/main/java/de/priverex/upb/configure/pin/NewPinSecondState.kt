/*
 * Step in the PIN flow holding the first entry of a new PIN, which the repeated entry is compared
 * with; equality and hashing use only that PIN.
 */
package de.priverex.upb.configure.pin

import app.prefs.PinStep

class NewPinSecondState(val comparisonPin: String) : PinStep() {
  override fun toString() = "NewPinSecond(comparisonPin=$comparisonPin)"
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NewPinSecondState) return false
    if (comparisonPin != other.comparisonPin) return false
    return true
  }
  
  override fun hashCode(): Int {
    return comparisonPin.hashCode()
  }
}
