/*
 * Builds two int tables indexed by enum ordinal. DeviceType maps DIMMER, SD_EXTENSION, BLIND and
 * SWITCH to 1 to 4, and SensorType maps MOTION_DETECTOR_11, MOTION_DETECTOR_22 and
 * PRESENCE_DETECTOR to 1 to 3. All other constants stay 0.
 */
package de.priverex.upb.configure.timer;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.SensorType;

public abstract class TimerSwitchMaps {
    public static final int[] $SwitchMap$net$grandcentrix$libupb$DeviceType;
    public static final int[] $SwitchMap$net$grandcentrix$libupb$SensorType;

    static {
        int[] iArr = new int[DeviceType.values().length];
        // Each entry has its own try, so a constant missing from its enum at runtime skips only
        // that entry.
        try {
            iArr[DeviceType.DIMMER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DeviceType.SD_EXTENSION.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        // BLIND gets 3 and SWITCH 4 here, the reverse of DeviceTypeSwitchMap, so the two
        // DeviceType tables are not interchangeable.
        try {
            iArr[DeviceType.BLIND.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[DeviceType.SWITCH.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$net$grandcentrix$libupb$DeviceType = iArr;
        // Sized from SensorType's own constant count, separate from the DeviceType table above.
        int[] iArr2 = new int[SensorType.values().length];
        try {
            iArr2[SensorType.MOTION_DETECTOR_11.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr2[SensorType.MOTION_DETECTOR_22.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr2[SensorType.PRESENCE_DETECTOR.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        $SwitchMap$net$grandcentrix$libupb$SensorType = iArr2;
    }
}
