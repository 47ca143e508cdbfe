/*
 * Builds a table from ActionType ordinals to the case numbers 1 for MOVE_UP, 2 for MOVE_DOWN and 3
 * for STOP. A constant the enum lacks is skipped, and every slot not set stays 0.
 */
package de.priverex.upb.detail.blinds;

import net.grandcentrix.libupb.ActionType;

public abstract class ActionTypeSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libupb$ActionType;

    static {
        int[] map = new int[ActionType.values().length];
        try {
            map[ActionType.MOVE_UP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[ActionType.MOVE_DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[ActionType.STOP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$net$grandcentrix$libupb$ActionType = map;
    }
}
