/*
 * Supplies a list view of the brightness-settings activity on each get call. Index 0 returns the
 * live-content list and every other index the brightness-intensity list, each through the
 * activity's static finder.
 */
package de.priverex.upb.configure.parameter.subview.brightnessSettings;

import app.functional.Supplier;

public final class BrightnessSettingsProvider implements Supplier {
    public final int index;
    public final BrightnessSettingsActivity activity;


    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return BrightnessSettingsActivity.findLiveContentList(this.activity);
            default:
                return BrightnessSettingsActivity.findBrightnessIntensityList(this.activity);
        }
    }

    public BrightnessSettingsProvider(BrightnessSettingsActivity brightnessSettingsActivity, int i) {
        this.index = i;
        this.activity = brightnessSettingsActivity;
    }
}
