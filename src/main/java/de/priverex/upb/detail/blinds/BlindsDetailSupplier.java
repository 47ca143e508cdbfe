/*
 * On each get() call, returns one view of the blinds detail activity picked by kind: 0 the blind
 * view, 1 the slats controller, any other value the toolbar. Each comes from the activity's static
 * finder.
 */
package de.priverex.upb.detail.blinds;

import app.functional.ValueSource;

public final class BlindsDetailSupplier implements ValueSource {
    public final int kind;
    public final BlindsDetailActivity activity;

    public BlindsDetailSupplier(BlindsDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0 : return BlindsDetailActivity.findBlindView(this.activity);
            case 1: return BlindsDetailActivity.findSlatsController(this.activity);
            default: return BlindsDetailActivity.findToolbar(this.activity);
        }
    }
}
