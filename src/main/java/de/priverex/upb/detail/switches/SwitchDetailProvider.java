/*
 * Looks up the switch detail activity's views on demand through static finders. Index 0 yields the
 * switch indicator, and any other index yields the toolbar.
 */
package de.priverex.upb.detail.switches;

import app.functional.Supplier;

public final class SwitchDetailProvider implements Supplier {
    public final int index;
    public final SwitchDetailActivity activity;

    public SwitchDetailProvider(SwitchDetailActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return SwitchDetailActivity.findSwitchIndicator(this.activity);
            default:
                return SwitchDetailActivity.findToolbar(this.activity);
        }
    }
}
