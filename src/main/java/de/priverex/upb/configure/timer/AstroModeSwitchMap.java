/*
 * Builds an int table indexed by AstroMode ordinal. SUNRISE, SUNRISE_EARLIEST, SUNSET and
 * SUNSET_EARLIEST get 1 to 4 in that order, and every other constant stays 0.
 */
package de.priverex.upb.configure.timer;

import net.grandcentrix.libupb.AstroMode;

public abstract class AstroModeSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libupb$AstroMode;

    static {
        // One slot per constant, so any ordinal is a valid index.
        int[] iArr = new int[AstroMode.values().length];
        // Each entry has its own try, so a constant missing at runtime skips only that entry.
        try {
            iArr[AstroMode.SUNRISE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[AstroMode.SUNRISE_EARLIEST.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[AstroMode.SUNSET.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[AstroMode.SUNSET_EARLIEST.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$net$grandcentrix$libupb$AstroMode = iArr;
    }
}
