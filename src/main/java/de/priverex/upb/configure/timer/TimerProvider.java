/*
 * Supplies timer-screen objects on each get call. Index 0 returns the activity's mode from
 * getMode, and any other index returns the switch radio group.
 */
package de.priverex.upb.configure.timer;

import app.functional.Supplier;

public final class TimerProvider implements Supplier {
    public final int index;
    public final TimerActivity activity;


    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return TimerActivity.getMode(this.activity);
            default:
                return TimerActivity.findRadioGroupSwitch(this.activity);
        }
    }

    public TimerProvider(TimerActivity timerActivity, int i) {
        this.index = i;
        this.activity = timerActivity;
    }
}
