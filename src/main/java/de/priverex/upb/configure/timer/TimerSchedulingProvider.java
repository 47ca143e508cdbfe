/*
 * Resolves one part of the timer-scheduling activity per index on each get call. 0 gives the
 * scroll view, 1 the city list, 2 the extended switch, 3 the sun radio group, 4 the timer-mode
 * spinner, 5 the location error view, and any other value the scheduling result.
 */
package de.priverex.upb.configure.timer;

import app.functional.Supplier;

public final class TimerSchedulingProvider implements Supplier {
    public final int index;
    public final TimerSchedulingActivity activity;


    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return TimerSchedulingActivity.resolveScrollView(this.activity);
            case 1:
                return TimerSchedulingActivity.resolveListViewCity(this.activity);
            case 2:
                return TimerSchedulingActivity.resolveExtendedSwitch(this.activity);
            case 3:
                return TimerSchedulingActivity.resolveRadioGroupSun(this.activity);
            case 4:
                return TimerSchedulingActivity.resolveSpinnerTimerMode(this.activity);
            case 5:
                return TimerSchedulingActivity.resolveLocationErrorView(this.activity);
            // An index outside 0 to 5, negatives included, also yields the scheduling result
            // instead of failing.
            default:
                return TimerSchedulingActivity.resolveSchedulingResult(this.activity);
        }
    }

    public TimerSchedulingProvider(TimerSchedulingActivity timerSchedulingActivity, int i) {
        this.index = i;
        this.activity = timerSchedulingActivity;
    }
}
