/*
 * Transformer that routes one argument to a static CopyConfigPresenter handler, chosen by kind.
 * Kind 0 passes it as an ArrayList of loaded configurations, and any other kind treats it as a
 * Throwable load error.
 */
package de.priverex.upb.configure.copy.config;

import androidx.annotation.NonNull;

import app.functional.Transformer;

import java.util.ArrayList;

/**
 * This class contains the functions called by the presenters' subscription.
 */
public final class CopyConfigFunction implements Transformer {

	public final int kind;
	@NonNull
	public final CopyConfigPresenter presenter;


	@SuppressWarnings("SameParameterValue")
	public CopyConfigFunction(@NonNull final CopyConfigPresenter presenter, final int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}


	@Override
	public final Object invoke(final Object arg) {
		switch (kind) {
			case 0:
				// An argument of the wrong type throws ClassCastException at this cast instead of
				// reaching the presenter.
				return CopyConfigPresenter.onConfigurationsLoaded(presenter, (ArrayList) arg);
			default:
				return CopyConfigPresenter.handleLoadError(presenter, (Throwable) arg);
		}
	}
}
