/*
 * Routes a navigation item click to one of four static handlers on the overview activity, chosen
 * by index: 0 settings, 1 licensing, 2 imprint, and any other index privacy policy. These indices
 * line up with OverviewProvider's first four lookups.
 */
package de.priverex.upb.overview;

import android.view.View;

public final class OverviewClickListener implements View.OnClickListener {
    public final int index;
    public final OverviewActivity activity;

    public OverviewClickListener(OverviewActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                OverviewActivity.onSettingsItemClick(this.activity, view);
                return;
            case 1:
                OverviewActivity.onLicensingItemClick(this.activity, view);
                return;
            case 2:
                OverviewActivity.onImprintItemClick(this.activity, view);
                return;
            // Any index outside 0–2, including negative ones, opens the privacy policy.
            default:
                OverviewActivity.onPrivacyPolicyItemClick(this.activity, view);
        }
    }
}
