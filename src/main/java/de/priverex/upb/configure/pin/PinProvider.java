/*
 * Supplies a view of the PIN activity on each get call. Index 0 returns the toolbar and any other
 * index the PIN text field, both through the activity's static finders.
 */
package de.priverex.upb.configure.pin;

import app.functional.Supplier;

public final class PinProvider implements Supplier {
    public final int index;
    public final PinActivity activity;


    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return PinActivity.findToolbar(this.activity);
            default:
                return PinActivity.findPinText(this.activity);
        }
    }

    public PinProvider(PinActivity pinActivity, int i) {
        this.index = i;
        this.activity = pinActivity;
    }
}
