/*
 * Looks up the overview activity's views on demand through its static finders, selected by index.
 * Indices 0–3 are the navigation items for settings, licensing agreement, imprint and privacy
 * policy. Then 4 is the tabs, 5 the view pager, 6 the fab, 7 the devices list and 8 the favorites
 * list. Any other index returns the drawer layout.
 */
package de.priverex.upb.overview;

import app.functional.Supplier;

public final class OverviewProvider implements Supplier {
    public final int index;
    public final OverviewActivity activity;

    public OverviewProvider(OverviewActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return OverviewActivity.findNavItemSettings(this.activity);
            case 1:
                return OverviewActivity.findNavItemLicensingAgreement(this.activity);
            case 2:
                return OverviewActivity.findNavItemImprint(this.activity);
            case 3:
                return OverviewActivity.findNavItemPrivacyPolicy(this.activity);
            case 4:
                return OverviewActivity.findTabs(this.activity);
            case 5:
                return OverviewActivity.findViewPager(this.activity);
            case 6:
                return OverviewActivity.findFab(this.activity);
            case 7:
                return OverviewActivity.findDevicesList(this.activity);
            case 8:
                return OverviewActivity.findFavoritesList(this.activity);
            // Unknown indices, such as 9 or -1, fall back to the drawer layout rather than
            // failing.
            default:
                return OverviewActivity.findDrawerLayout(this.activity);
        }
    }
}
