package net.grandcentrix.libupb;

/**
 * Timer kinds; constant order fixes each ordinal(), with RESERVED as 0.
 */
public enum TimerType {
    RESERVED,
    SWITCH_CONTROL,
    DIMMER_CONTROL,
    BLINDS_CONTROL,
    FUNCTION_SWITCH,
    TUNABLE_WHITE_CONTROL;
}
