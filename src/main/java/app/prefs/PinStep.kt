package app.prefs

/**
 * The step the PIN pad is at: checking a known PIN (CheckOldPinState), the first entry of a new PIN
 * (PinSkipState) or its repeat (NewPinSecondState).
 */
abstract class PinStep
