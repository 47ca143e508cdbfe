/*
 * Looks up the dimmer detail activity's views on demand through its static finders. Index 0 yields
 * the dim controller, and any other index yields the toolbar.
 */
package de.priverex.upb.detail.dimmer;

import app.functional.Supplier;

public final class DimmerDetailProvider implements Supplier {
    public final int index;
    public final DimmerDetailActivity activity;

    public DimmerDetailProvider(DimmerDetailActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return DimmerDetailActivity.findDimController(this.activity);
            default:
                return DimmerDetailActivity.findToolbar(this.activity);
        }
    }
}
