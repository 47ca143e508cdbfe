/*
 * Builds a lookup from ParameterType ordinals to the case numbers a switch uses: SECONDS gives 1,
 * CENTISECONDS 2 and MILLISECONDS 3, while any other type stays 0. Each slot is filled in its own
 * try, so a missing enum constant leaves only that slot at 0.
 */
package de.priverex.upb.additionalfunctions;

import net.grandcentrix.libupb.ParameterType;

/**
 * Maps parameter type ordinals to switch case indices.
 */
public abstract class DurationUnitSwitchMap {

	public static final int[] $SwitchMap$net$grandcentrix$libupb$ParameterType;

	static {
		int[] ordinals = new int[ParameterType.values().length];
		try {
			ordinals[ParameterType.SECONDS.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinals[ParameterType.CENTISECONDS.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinals[ParameterType.MILLISECONDS.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		$SwitchMap$net$grandcentrix$libupb$ParameterType = ordinals;
	}
}
