/*
 * Lookup from ConnectionStatus ordinals to switch case numbers in which only CONNECTED maps to 1.
 * Every other status, or a missing CONNECTED constant, reads 0.
 */
package de.priverex.upb.configure;

import net.grandcentrix.libupb.ConnectionStatus;

/**
 * Maps connection status ordinals to switch case indices.
 */
public abstract class ConnectionStatusSwitchMap {

	public static final int[] $SwitchMap$net$grandcentrix$libupb$ConnectionStatus;

	static {
		int[] ordinals = new int[ConnectionStatus.values().length];
		try {
			ordinals[ConnectionStatus.CONNECTED.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		$SwitchMap$net$grandcentrix$libupb$ConnectionStatus = ordinals;
	}

}
