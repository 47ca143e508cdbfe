/*
 * Dispatches a one-argument callback to the motion-detection presenter by index. Index 0 passes a
 * Long timer tick, 1 passes an update Throwable, and any other index passes a changed Parameter,
 * each returning Unit. The argument's type must match the index, since each branch casts it and a
 * mismatch throws ClassCastException.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection;

import app.functional.Transformer;

import net.grandcentrix.libupb.Parameter;

public final class MotionDetectionHandler implements Transformer {
    public final int index;
    public final MotionDetectionPresenter presenter;


    @Override
    public final Object invoke(Object p1) {
        switch (this.index) {
            case 0:
                MotionDetectionPresenter.onTimerTick(this.presenter, (Long) p1);
                return kotlin.Unit.INSTANCE;
            case 1:
                MotionDetectionPresenter.onUpdateError(this.presenter, (Throwable) p1);
                return kotlin.Unit.INSTANCE;
            default:
                MotionDetectionPresenter.onParameterChanged(this.presenter, (Parameter) p1);
                return kotlin.Unit.INSTANCE;
        }
    }

    public MotionDetectionHandler(MotionDetectionPresenter motionDetectionPresenter, int i) {
        this.index = i;
        this.presenter = motionDetectionPresenter;
    }
}
