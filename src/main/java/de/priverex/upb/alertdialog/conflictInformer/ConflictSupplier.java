/*
 * Supplier that reads one value out of a ConflictActivity's intent, chosen by kind: 0 gives the
 * device name, 1 the device type, 2 the room, and any other kind the UI pin.
 */
package de.priverex.upb.alertdialog.conflictInformer;

import androidx.annotation.NonNull;

import app.functional.Supplier;

/**
 * Provides values of a {@link ConflictActivity}; {@code kind} selects which one.
 */
public final class ConflictSupplier implements Supplier {

	public final int kind;
	@NonNull
	public final ConflictActivity activity;


	@SuppressWarnings("SameParameterValue")
	public ConflictSupplier(@NonNull final ConflictActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}


	@Override
	public final Object get() {
		switch (kind) {
			case 0:
				return ConflictActivity.deviceNameFromIntent(activity);
			case 1:
				return ConflictActivity.deviceTypeFromIntent(activity);
			case 2:
				return ConflictActivity.roomFromIntent(activity);
			// Every kind above 2, and any negative kind, falls through to the pin.
			default:
				return ConflictActivity.uiPinFromIntent(activity);
		}
	}
}
