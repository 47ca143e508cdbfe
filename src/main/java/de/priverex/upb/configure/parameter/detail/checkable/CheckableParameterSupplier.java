/*
 * Supplier that looks up one view of a CheckableParameterDetailActivity through its static
 * finders. Kind 0 returns the toolbar, and any other kind returns the recycler view.
 */
package de.priverex.upb.configure.parameter.detail.checkable;

import androidx.annotation.NonNull;

import app.functional.Supplier;

/**
 * Provides values of a {@link CheckableParameterDetailActivity}; {@code kind} selects which one.
 */
public final class CheckableParameterSupplier implements Supplier {

	public final int kind;
	@NonNull
	public final CheckableParameterDetailActivity activity;


	@SuppressWarnings("SameParameterValue")
	public CheckableParameterSupplier(@NonNull final CheckableParameterDetailActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}


	@Override
	public final Object get() {
		switch (kind) {
			case 0:
				return CheckableParameterDetailActivity.findToolbar(activity);
			default:
				// Every kind except 0, negatives included, lands here and yields the recycler
				// view.
				return CheckableParameterDetailActivity.findRecyclerView(activity);
		}
	}
}
