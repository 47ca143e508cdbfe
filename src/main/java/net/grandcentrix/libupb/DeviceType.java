/*
 * Enumerates the device kinds used by device, discovery and export items.
 */
package net.grandcentrix.libupb;

public enum DeviceType {
    UNKNOWN,
    SWITCH,
    IMPULSE,
    DIMMER,
    BLIND,
    SD_EXTENSION,
    SWITCH_ONE,
    SWITCH_TWO,
    SWITCH_FOUR,
    BLINDS,
    DEMO;
}
