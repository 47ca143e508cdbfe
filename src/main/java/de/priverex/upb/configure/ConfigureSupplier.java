/*
 * Supplier that looks up one view of a ConfigureActivity, chosen by kind: 0 gives the tab layout,
 * 1 the view pager, 2 the image connection state, and any other kind the Bluetooth error state.
 */
package de.priverex.upb.configure;

import androidx.annotation.NonNull;

import app.functional.Supplier;

/**
 * Provides values of a {@link ConfigureActivity}; {@code kind} selects which one.
 */
public final class ConfigureSupplier implements Supplier {

	public final int kind;
	@NonNull
	public final ConfigureActivity activity;


	@SuppressWarnings("SameParameterValue")
	public ConfigureSupplier(@NonNull final ConfigureActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}


	@Override
	public final Object get() {
		switch (kind) {
			case 0:
				return ConfigureActivity.findTabLayout(activity);
			case 1:
				return ConfigureActivity.findViewPager(activity);
			case 2:
				return ConfigureActivity.findImageConnectionState(activity);
			// Kinds above 2 and negative kinds all return the Bluetooth error state view.
			default:
				return ConfigureActivity.findBluetoothErrorState(activity);
		}
	}
}
