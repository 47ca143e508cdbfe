/*
 * Supplier that returns one of two RecyclerViews of a CopyParameterActivity, found through static
 * lookups: kind 0 yields the presets list, and any other kind, negatives included, yields the
 * parameter list.
 */
package de.priverex.upb.configure.copy.parameter;

import androidx.annotation.NonNull;

import app.functional.Supplier;

/**
 * Provides values of a {@link CopyParameterActivity}; {@code kind} selects which one.
 */
public final class CopyParameterSupplier implements Supplier {

	public final int kind;
	@NonNull
	public final CopyParameterActivity activity;


	@SuppressWarnings("SameParameterValue")
	public CopyParameterSupplier(@NonNull final CopyParameterActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}


	@Override
	public final Object get() {
		switch (kind) {
			case 0:
				return CopyParameterActivity.recyclerViewPresetsOf(activity);
			default:
				return CopyParameterActivity.recyclerViewParameterOf(activity);
		}
	}
}
