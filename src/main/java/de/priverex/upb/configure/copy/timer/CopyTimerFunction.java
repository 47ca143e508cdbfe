/*
 * Transformer that routes one argument to a static CopyTimerPresenter handler. Kind 0 treats it as
 * an ArrayList and sets the screen from that list, and any other kind treats it as a Throwable
 * save error.
 */
package de.priverex.upb.configure.copy.timer;

import androidx.annotation.NonNull;

import app.functional.Transformer;

import java.util.ArrayList;

/**
 * This class contains the functions called by the presenters' subscription.
 */
public final class CopyTimerFunction implements Transformer {

	public final int kind;
	@NonNull
	public final CopyTimerPresenter presenter;


	@SuppressWarnings("SameParameterValue")
	public CopyTimerFunction(@NonNull final CopyTimerPresenter presenter, final int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}


	@Override
	public final Object invoke(final Object arg) {
		switch (kind) {
			case 0:
				// The ArrayList cast is raw, so element types are not checked at this point.
				return CopyTimerPresenter.setScreenFromList(presenter, (ArrayList) arg);
			default:
				return CopyTimerPresenter.handleSaveError(presenter, (Throwable) arg);
		}
	}
}
