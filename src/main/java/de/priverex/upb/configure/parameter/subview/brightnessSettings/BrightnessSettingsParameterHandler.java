/*
 * Routes a Parameter callback to the brightness-settings presenter. Index 0 forwards it as a
 * selection and any other index as a change. Both return Kotlin's Unit, so the object can serve as
 * a one-argument function that yields nothing.
 */
package de.priverex.upb.configure.parameter.subview.brightnessSettings;

import app.functional.Transformer;

import net.grandcentrix.libupb.Parameter;

public final class BrightnessSettingsParameterHandler implements Transformer {
    public final int index;
    public final BrightnessSettingsPresenter presenter;


    @Override
    public final Object invoke(Object p1) {
        switch (this.index) {
            case 0:
                // A non-Parameter argument throws ClassCastException here, while null passes the
                // cast unchanged.
                BrightnessSettingsPresenter.onParameterSelected(this.presenter, (Parameter) p1);
                return kotlin.Unit.INSTANCE;
            default:
                BrightnessSettingsPresenter.onParameterChanged(this.presenter, (Parameter) p1);
                return kotlin.Unit.INSTANCE;
        }
    }

    public BrightnessSettingsParameterHandler(BrightnessSettingsPresenter brightnessSettingsPresenter, int i) {
        this.index = i;
        this.presenter = brightnessSettingsPresenter;
    }
}
