/*
 * Lookup from ConnectionStatus ordinals to switch case numbers: AVAILABLE gives 1, UNAVAILABLE
 * gives 2, and every other status stays 0. Each assignment is guarded on its own, so a missing
 * constant leaves only its slot at 0.
 */
package de.priverex.upb.configure;

import net.grandcentrix.libupb.ConnectionStatus;

/**
 * Maps connection status ordinals to switch case indices.
 */
public abstract class ConnectionAvailabilitySwitchMap {

	public static final int[] $SwitchMap$net$grandcentrix$libupb$ConnectionStatus;

	static {
		int[] ordinals = new int[ConnectionStatus.values().length];
		try {
			ordinals[ConnectionStatus.AVAILABLE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ordinals[ConnectionStatus.UNAVAILABLE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		$SwitchMap$net$grandcentrix$libupb$ConnectionStatus = ordinals;
	}

}
