/*
 * Builds an int table indexed by DeviceType ordinal: DIMMER 1, SD_EXTENSION 2, SWITCH 3, BLIND 4,
 * IMPULSE 5, and 0 for any other constant.
 */
package de.priverex.upb.configure.timer;

import net.grandcentrix.libupb.DeviceType;

public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libupb$DeviceType;

    static {
        int[] iArr = new int[DeviceType.values().length];
        // Each assignment has its own try. If a constant is missing from DeviceType at runtime,
        // only its NoSuchFieldError is swallowed and the remaining entries are still set.
        try {
            iArr[DeviceType.DIMMER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DeviceType.SD_EXTENSION.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[DeviceType.SWITCH.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[DeviceType.BLIND.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[DeviceType.IMPULSE.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$net$grandcentrix$libupb$DeviceType = iArr;
    }
}
