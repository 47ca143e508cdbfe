/*
 * Gives each DeviceType ordinal a fixed case number from 1 to 6, so a switch can branch on a
 * stable int; any ordinal not listed keeps the array default of 0.
 */
package app.devicelist;

import net.grandcentrix.libupb.DeviceType;

// Switch case numbers for DeviceType, indexed by ordinal.
public abstract class DeviceTypeMapping {
    public static final int[] $SwitchMap$net$grandcentrix$libupb$DeviceType;

    static {
        int[] ordinals = new int[DeviceType.values().length];
        // Each entry sits in its own try block, so a constant missing from the loaded enum throws
        // NoSuchFieldError and skips only that entry.
        try {
            ordinals[DeviceType.DIMMER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.SWITCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.SD_EXTENSION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.BLIND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.IMPULSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DeviceType.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libupb$DeviceType = ordinals;
    }
}
