/*
 * Pushes state into the switch detail screen, with one binder per binding index. Index 0 sets the
 * action bar title, and any other index sets the switch indicator. Every bind checks the widget's
 * runtime type and throws IllegalStateException with the key if it does not match that index.
 */
package de.priverex.upb.detail.switches;

import binding.Binding;
import java.util.Optional;
import app.prefs.SliderState;
import app.prefs.TitleState;
import app.text.TextJoiner;
import app.widget.IntReceiver;

public final class SwitchDetailBinder implements Binding {
    public final int index;
    public final Object key;
    public final SwitchDetailActivity activity;

    public SwitchDetailBinder(Integer key, SwitchDetailActivity activity, int index) {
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
                // The title is applied only when both the title and the support action bar are
                // non-null; otherwise nothing happens.
                Optional.ofNullable($self.getTitle())
                        .ifPresent(t -> Optional
                                .ofNullable(this.activity.getSupportActionBar())
                                .ifPresent(b -> b.setTitle(t)));
                return;
            default:
                if (!(widget instanceof SliderState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
                // Only the slider state's min field is read here. It is passed with false as the
                // second argument, whereas the dimmer binder passes true.
                this.activity.getSwitchIndicator().setValue(((SliderState) widget).min, false);
        }
    }
}
