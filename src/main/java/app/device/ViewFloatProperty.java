/*
 * Exposes one float of a detail view to animators through Android's Property. get and set both
 * switch on the kind fixed at construction: kind 0 casts the view to CircularSeekBar and any other
 * kind casts it to BlindView, then calls that class's static read or write accessor.
 */
package app.device;

import android.util.Property;
import android.view.View;

import de.priverex.upb.detail.CircularSeekBar;
import de.priverex.upb.detail.blinds.BlindView;

/**
 * The animated float of the detail views: kind 0 is a CircularSeekBar's display value, any other
 * kind a BlindView's draw position.
 */
public final class ViewFloatProperty extends Property<View, Float> {
    public final int kind;

    public ViewFloatProperty(Class<Float> type, String name, int kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public Float get(View view) {
        switch (kind) {
            case 0:
                return CircularSeekBar.readDisplayValue((CircularSeekBar) view);
            default:
                return BlindView.readBlindsDrawPosition((BlindView) view);
        }
    }

    @Override
    public void set(View view, Float value) {
        // The view passed in must match kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                CircularSeekBar.writeDisplayValue((CircularSeekBar) view, value);
                return;
            default:
                BlindView.writeBlindsDrawPosition((BlindView) view, value);
        }
    }
}
