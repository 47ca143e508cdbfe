/*
 * Builds a table indexed by ParameterId ordinal that maps GN_HTS_MAC_ADDRESS to 1 and
 * MD_TIMED_ON_DURATION to 2, leaving every other constant at 0; a constant absent at runtime is
 * skipped.
 */
package de.priverex.upb.configure.parameter.detail.subparameter;

import net.grandcentrix.libupb.ParameterId;

public abstract class ParameterIdSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libupb$ParameterId;

    static {
        int[] iArr = new int[ParameterId.values().length];
        try {
            iArr[ParameterId.GN_HTS_MAC_ADDRESS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ParameterId.MD_TIMED_ON_DURATION.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$net$grandcentrix$libupb$ParameterId = iArr;
    }
}
