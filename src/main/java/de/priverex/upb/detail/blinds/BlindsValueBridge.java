/*
 * Adapts the blind widgets' callbacks to a SliderState's range callback, passing the state's
 * parameter id, the value as a float and the immediate flag. Nothing happens while range is null.
 */
package de.priverex.upb.detail.blinds;

import app.device.ValueChangedListener;
import app.prefs.SliderState;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import net.grandcentrix.libupb.ParameterId;

public final class BlindsValueBridge implements BlindsValueListener, ValueChangedListener {
    public final SliderState model;

    public BlindsValueBridge(SliderState model) {
        this.model = model;
    }

    public void onValueChanged(float value, boolean immediate) {
        SliderState model = this.model;
        Function3<? super ParameterId, ? super Float, ? super Boolean, Unit> range = model.range;
        if (range != null) {
            range.invoke(model.parameterId, value, immediate);
        }
    }

    /**
     * The percent becomes a fraction, so 37 gives 0.37.
     */
    public void onPercentChanged(int percent, boolean immediate) {
        SliderState model = this.model;
        Function3<? super ParameterId, ? super Float, ? super Boolean, Unit> range = model.range;
        if (range != null) {
            range.invoke(model.parameterId, percent / 100.0F, immediate);
        }
    }
}
