/*
 * Binds one kind of state object to the blinds detail screen, chosen by kind. Kind 0 sets the
 * action bar title, kind 1 wires a slider state to the blinds controller, and any other kind wires
 * it to the slats controller. Each branch first checks the widget's type and throws
 * IllegalStateException naming the key and widget on a mismatch.
 */
package de.priverex.upb.detail.blinds;

import binding.Binding;
import app.prefs.SeekBarListener;
import app.prefs.SliderState;
import app.prefs.TitleState;
import app.tasks.ViewUpdateTask;
import app.text.TextJoiner;
import app.widget.IntReceiver;
import androidx.appcompat.app.ActionBar;

public final class BlindsDetailBinder implements Binding {
    public final Object key;
    public final BlindsDetailActivity activity;
    public final int kind;

    public BlindsDetailBinder(Integer key, BlindsDetailActivity activity, int kind) {
        this.kind = kind;
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void bind(IntReceiver widget) {
        switch (this.kind) {
            case 0 : {
                if (!(widget instanceof TitleState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding " +
                            "for the wrong binding adapter. key: "), this.key,
                            ", widget: ", widget));
                }
                String title = ((TitleState) widget).getTitle();
                // A null title or a missing action bar leaves the current title unchanged.
                if (title != null) {
                    ActionBar actionBar = this.activity.getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(title);
                    }
                }
                return;
            }
            case 1: {
                if (!(widget instanceof SliderState)) {
                    throw new IllegalStateException(TextJoiner.appendAll(new StringBuilder("Internal error, " +
                                    "triggered binding for the wrong binding adapter. key: "),
                            this.key, ", widget: ", widget));
                }
                SliderState state = (SliderState) widget;
                BlindsDetailActivity activity = this.activity;
                activity.getBlindsController().post(new ViewUpdateTask(activity, state, 9, false));
                // Controller changes reach the state's range callback through a BlindsValueBridge.
                activity.getBlindsController().setValueChangedListener(new BlindsValueBridge(state));
                return;
            }
            default: {
                if (!(widget instanceof SliderState)) {
                    throw new IllegalStateException(TextJoiner.appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "), this.key, ", widget: ", widget));
                }
                SliderState state = (SliderState) widget;
                BlindsDetailActivity activity = this.activity;
                // The initial progress is the state's min field scaled by the controller's max and
                // truncated to int; for example, 0.5 with a max of 100 gives 50.
                activity.getSlatsController().setProgress((int) (state.min * activity.getSlatsController().getMax()));
                activity.getSlatsController().setOnSeekBarChangeListener(new SeekBarListener(state, 2, activity));
                return;
            }
        }
    }
}
