/*
 * Subject that sends each value to every subscriber in the current BehaviorState snapshot. When a
 * subscriber is emitting, the value is queued for EmissionSerializer.emit. Otherwise the value is
 * delivered directly on the calling thread.
 */
package app.subject;

import java.util.ArrayList;

import rx.Observer;

public final class SubjectEmitter extends SubjectBase {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public final BehaviorState state;

    public SubjectEmitter(BehaviorState behaviorState, BehaviorState behaviorState2) {
        super(behaviorState);
        this.state = behaviorState2;
    }

    @Override
    public final boolean hasObservers() {
        return ((SubscriberArray)this.state.get()).subscribers.length > 0;
    }

    @Override
    public final void call(final Object value) {
        final BehaviorState state = this.state;
        // Values are handled only while nothing is stored yet or the state is active.
        if (state.value == null || state.active) {
            Object emitted;
            if (value == null) {
                emitted = Notifications.NULL_NOTIFICATION;
            }
            else {
                emitted = value;
            }
            // Values are stored first, so the state holds the marker form of the value and never
            // null.
            this.state.value = emitted;
            for (final EmissionSerializer subscriber : ((SubscriberArray)this.state.get()).subscribers) {
                // A subscriber not yet marked missed is checked under its lock, so a value is
                // either queued for an active emit pass or delivered here.
                if (!subscriber.missed) {
                    synchronized (subscriber) {
                        subscriber.first = false;
                        // Queued values are delivered by the thread already running emit, keeping
                        // them in order.
                        if (subscriber.emitting) {
                            if (subscriber.queue == null) {
                                subscriber.queue = new ArrayList();
                            }
                            subscriber.queue.add(emitted);
                            continue;
                        }
                    }
                    // Set outside the lock, after the check found no emit pass running.
                    subscriber.missed = true;
                }
                final Observer observer = subscriber.actual;
                if (emitted == Notifications.NULL_NOTIFICATION) {
                    observer.onNext(null);
                }
                else {
                    observer.onNext(emitted);
                }
            }
        }
    }
}
