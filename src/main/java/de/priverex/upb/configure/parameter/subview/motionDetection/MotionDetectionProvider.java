/*
 * Hands out one view of the motion-detection activity per index on each get call. 0 returns what
 * findPirChart360 gives, 1 what findPirChart180 gives, and any other value the list from
 * findParameterList.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection;

import app.functional.Supplier;

public final class MotionDetectionProvider implements Supplier {
    public final int index;
    public final MotionDetectionActivity activity;


    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return MotionDetectionActivity.findPirChart360(this.activity);
            case 1:
                return MotionDetectionActivity.findPirChart180(this.activity);
            default:
                return MotionDetectionActivity.findParameterList(this.activity);
        }
    }

    public MotionDetectionProvider(MotionDetectionActivity motionDetectionActivity, int i) {
        this.index = i;
        this.activity = motionDetectionActivity;
    }
}
