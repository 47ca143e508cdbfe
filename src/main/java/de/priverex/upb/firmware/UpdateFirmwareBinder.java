/*
 * Pushes state into the firmware update screen, with one binder per binding index. Index 0 drives
 * the progress bar from a ProgressState, and any other index sets the header image from an
 * ImageWidget. A widget of the wrong type for the index throws IllegalStateException naming the
 * key and widget.
 */
package de.priverex.upb.firmware;

import binding.Binding;
import elements.ImageWidget;
import state.ProgressState;
import app.text.TextJoiner;
import app.widget.IntReceiver;

public final class UpdateFirmwareBinder implements Binding {
    public final int index;
    public final Object key;
    public final UpdateFirmwareActivity activity;

    public UpdateFirmwareBinder(Integer key, UpdateFirmwareActivity activity, int index) {
        this.index = index;
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void bind(IntReceiver widget) {
        switch (this.index) {
            case 0:
                if (!(widget instanceof ProgressState)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
                {
                    ProgressState state = (ProgressState) widget;
                    // The indeterminate flag is set before the progress value, and both fields are
                    // copied on every bind.
                    this.activity.getProgressBar().setIndeterminate(state.indeterminate);
                    this.activity.getProgressBar().setProgress(state.progress);
                }
                return;
            // Every index except 0 takes this branch.
            default:
                if (!(widget instanceof ImageWidget)) {
                    throw new IllegalStateException(TextJoiner
                            .appendAll(new StringBuilder("Internal error, triggered binding for the wrong binding adapter. key: "),
                                    this.key, ", widget: ", widget));
                }
                ImageWidget state = (ImageWidget) widget;
                // getImage() is passed directly as a drawable resource id.
                this.activity.getHeaderImage().setImageResource(state.getImage());
        }
    }
}
