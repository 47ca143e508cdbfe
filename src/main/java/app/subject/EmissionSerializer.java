/*
 * Wraps one Observer and delivers values to it, queueing values that arrive while another thread
 * is delivering. A producer that finds emitting set adds to queue under this object's lock. emit
 * delivers its own value, then drains the queue in batches until it is empty. Only onNext is
 * passed on; onCompleted and onError throw AssertionError.
 */
package app.subject;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public final class EmissionSerializer implements Observer
{
    public final Observer actual;
    /**
     * Cleared by SubjectEmitter under the lock when it first sends this subscriber a value.
     */
    public boolean first;
    public ArrayList queue;
    /**
     * Read and written only under this object's lock; while true, SubjectEmitter queues values
     * instead of delivering them.
     */
    public boolean emitting;
    /**
     * Once true, SubjectEmitter delivers straight to actual without taking the lock.
     */
    public boolean missed;

    public EmissionSerializer(final Observer actual) {
        this.first = true;
        this.actual = actual;
    }

    @Override
    public final void onCompleted() {
        throw new AssertionError();
    }

    @Override
    public final void onError(final Throwable t) {
        throw new AssertionError();
    }

    @Override
    public final void onNext(final Object o) {
        actual.onNext(o);
    }

    /**
     * NULL_NOTIFICATION is delivered as onNext(null), and null entries are skipped. Each batch is
     * delivered outside the lock, so producers can keep queueing during delivery.
     */
    public final void emit(final Object o) {
        List queued = null;
        boolean firstPass = true;
        boolean skipFinal = false;
        Observer observer;
        try {
            while (true) {
                if (queued != null) {
                    for (final Object item : queued) {
                        if (item != null) {
                            observer = actual;
                            if (item == Notifications.NULL_NOTIFICATION) {
                                observer.onNext(null);
                            }
                            else {
                                observer.onNext(item);
                            }
                        }
                    }
                }
                if (firstPass) {
                    if (o != null) {
                        observer = actual;
                        if (o == Notifications.NULL_NOTIFICATION) {
                            observer.onNext(null);
                        }
                        else {
                            observer.onNext(o);
                        }
                    }
                    firstPass = false;
                }
                // Swapping the queue for null under the lock means each queued value is taken by
                // exactly one pass. An empty swap ends delivery and clears emitting in the same
                // locked step.
                synchronized (this) {
                    queued = queue;
                    queue = null;
                    if (queued == null) {
                        emitting = false;
                        skipFinal = true;
                        return;
                    }
                }
            }
        } finally {
            // Reset the emitting flag if delivery failed.
            if (!skipFinal) {
                synchronized (this) {
                    emitting = false;
                }
            }
        }
    }
}
