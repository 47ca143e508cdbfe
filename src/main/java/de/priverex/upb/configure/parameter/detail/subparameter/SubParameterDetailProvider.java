/*
 * Supplies one view of the sub-parameter detail activity per instance. Index 0 returns the toolbar
 * and any other index the recycler view, with each get call delegating to the activity's static
 * finder.
 */
package de.priverex.upb.configure.parameter.detail.subparameter;

import app.functional.Supplier;

public final class SubParameterDetailProvider implements Supplier {
    public final int index;
    public final SubParameterDetailActivity activity;


    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return SubParameterDetailActivity.findToolbar(this.activity);
            default:
                return SubParameterDetailActivity.findRecyclerView(this.activity);
        }
    }

    public SubParameterDetailProvider(SubParameterDetailActivity subParameterDetailActivity, int i) {
        this.index = i;
        this.activity = subParameterDetailActivity;
    }
}
