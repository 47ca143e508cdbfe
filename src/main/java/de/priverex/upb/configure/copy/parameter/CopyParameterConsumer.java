/*
 * RxJava Consumer that hands each emitted value, together with its stored callback, to a static
 * CopyParameterPresenter method. Kind 0 delivers the value as a create update, and any other kind
 * delivers it as a create success.
 */
package de.priverex.upb.configure.copy.parameter;

import androidx.annotation.NonNull;

import app.functional.Transformer;

import io.reactivex.functions.Consumer;

/**
 * This class contains the consumer functions used for subscription.
 */
public final class CopyParameterConsumer implements Consumer {

	public final int kind;
	@NonNull
	public final Transformer callback;


	@SuppressWarnings("SameParameterValue")
	public CopyParameterConsumer(@NonNull final Transformer callback, final int kind) {
		this.kind = kind;
		this.callback = callback;
	}


	@Override
	public final void accept(final Object t) {
		switch (kind) {
			case 0:
				// The callback must be a CopyParameterFunction; any other Transformer makes this
				// cast throw ClassCastException.
				CopyParameterPresenter.deliverCreateUpdate((CopyParameterFunction) callback, t);
				break;
			default:
				CopyParameterPresenter.deliverCreateSuccess((CopyParameterFunction) callback, t);
				break;
		}
	}
}
