/*
 * Pushes state objects into the dimmer detail screen's widgets, with one binder per binding index.
 * Index 0 sets the action bar title, and any other index configures the dim controller. Each bind
 * call first checks the widget's runtime type and throws if it does not match that index, so the
 * index and the registered adapter must agree.
 */
package de.priverex.upb.detail.dimmer;

import binding.Binding;
import de.priverex.upb.detail.blinds.BlindsValueBridge;
import java.util.Optional;
import app.prefs.SliderState;
import app.prefs.TitleState;
import app.text.TextJoiner;
import app.widget.IntReceiver;

public final class DimmerDetailBinder implements Binding {
    public final int index;
    /**
     * Used only to identify this binding in the wrong-adapter error message.
     */
    public final Object key;
    public final DimmerDetailActivity activity;

    public DimmerDetailBinder(Integer key, DimmerDetailActivity activity, int index) {
        this.index = index;
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void bind(IntReceiver widget) {
        switch (this.index) {
            case 0:
                if (!(widget instanceof TitleState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
                TitleState $self = (TitleState) widget;
                // A null title or a missing action bar makes this a silent no-op rather than an
                // error.
                Optional.ofNullable($self.getTitle())
                        .ifPresent(t -> Optional
                                .ofNullable(this.activity.getSupportActionBar())
                                .ifPresent(b -> b.setTitle(t)));
                return;
            default:
                // Any index other than 0, including negative ones, expects slider state.
                if (!(widget instanceof SliderState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
                {
                    SliderState state = (SliderState) widget;
                    // The controller is fetched from the activity on each call, and its range and
                    // value come from the slider state.
                    this.activity.getDimController().setMax(state.step);
                    this.activity.getDimController().setMin(state.max);
                    this.activity.getDimController().setValue(state.min, true);
                    // Each bind installs a fresh BlindsValueBridge wrapping this state, which
                    // replaces the previously attached listener.
                    this.activity.getDimController().setValueChangedListener(
                            new BlindsValueBridge(state));
                }
        }
    }
}
