package de.priverex.upb.configure.parameter.subview.motionDetection;

import app.functional.Transformer;

import net.grandcentrix.libupb.Parameter;

/**
 * Routes one value to a MotionDetectionPresenter callback chosen by index.
 */
public final class MotionDetectionHandler implements Transformer {
    public final int index;
    public final MotionDetectionPresenter presenter;


    @Override
    public final Object invoke(Object p1) {
        // The argument type depends on the index: 0 needs a Long tick, 1 a Throwable, and others a
        // Parameter. A mismatch throws ClassCastException.
        switch (this.index) {
            case 0:
                return MotionDetectionPresenter.onTimerTick(this.presenter, (Long) p1);
            case 1:
                return MotionDetectionPresenter.onUpdateError(this.presenter, (Throwable) p1);
            default:
                return MotionDetectionPresenter.onParameterChanged(this.presenter, (Parameter) p1);
        }
    }

    public MotionDetectionHandler(MotionDetectionPresenter motionDetectionPresenter, int i) {
        this.index = i;
        this.presenter = motionDetectionPresenter;
    }
}
