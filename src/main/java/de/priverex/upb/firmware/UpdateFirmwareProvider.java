/*
 * Looks up the firmware update activity's views on demand through static finders. Index 0 yields
 * the progress bar, and any other index yields the header image.
 */
package de.priverex.upb.firmware;

import app.functional.Supplier;

public final class UpdateFirmwareProvider implements Supplier {
    public final int index;
    public final UpdateFirmwareActivity activity;

    public UpdateFirmwareProvider(UpdateFirmwareActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return UpdateFirmwareActivity.findProgressBar(this.activity);
            default:
                return UpdateFirmwareActivity.findHeaderImage(this.activity);
        }
    }
}
