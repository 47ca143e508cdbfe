/*
 * Transformer that routes one argument to a static CopyParameterPresenter handler, chosen by kind:
 * 0 takes a Screen to update, 1 a Preset to select, 2 a Throwable load error, and any other kind a
 * ConfigurableDevice to select as config.
 */
package de.priverex.upb.configure.copy.parameter;

import androidx.annotation.NonNull;

import app.functional.Transformer;

import net.grandcentrix.libupb.ConfigurableDevice;
import net.grandcentrix.upbsdk.helper.Preset;

/**
 * This class contains the functions called by the presenters' subscription.
 */
public final class CopyParameterFunction implements Transformer {

	public final int kind;
	@NonNull
	public final CopyParameterPresenter presenter;


	@SuppressWarnings("SameParameterValue")
	public CopyParameterFunction(@NonNull final CopyParameterPresenter presenter, final int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}


	@Override
	public final Object invoke(final Object arg) {
		switch (kind) {
			case 0:
				return CopyParameterPresenter.updateScreen(presenter, (Screen) arg);
			case 1:
				return CopyParameterPresenter.selectPreset(presenter, (Preset) arg);
			case 2:
				return CopyParameterPresenter.handleLoadError(presenter, (Throwable) arg);
			default:
				// Kinds above 2 and negative kinds land here, so the argument must then be a
				// ConfigurableDevice or the cast throws ClassCastException.
				return CopyParameterPresenter.selectConfig(presenter, (ConfigurableDevice) arg);
		}
	}
}
