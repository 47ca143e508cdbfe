/*
 * Keeps the current subscribers of a subject as an immutable SubscriberArray snapshot in an
 * AtomicReference. Adding and removing copy the array and swap it in with compareAndSet, retrying
 * until no other thread has changed it in between. Readers can iterate the array they got without
 * locking. Subscribing wraps each subscriber in an EmissionSerializer and hands it to the producer
 * action. Unsubscribing removes that wrapper again.
 */
package app.subject;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.subscriptions.BooleanSubscription;

public final class BehaviorState extends AtomicReference<SubscriberArray> implements OnSubscribe
{
    /**
     * Set to true by the constructor and never changed after that.
     */
    public final boolean active;
    /**
     * Latest value stored by SubjectEmitter, where a null value is stored as NULL_NOTIFICATION, so
     * null here means nothing has been stored yet.
     */
    public volatile Object value;
    public final Action1 lite;

    /**
     * Called with each new EmissionSerializer once it is in the array; it starts as an action that
     * does nothing.
     */
    public Action1 producer;

    public BehaviorState()
    {
        super(SubscriberArray.EMPTY);
        this.active = true;
        this.lite = Actions.empty();
        this.producer = this.lite;
    }

    /**
     * Removes every occurrence of the given wrapper, e.g. [A,B,C] minus B gives [A,C]; if the
     * wrapper is absent the snapshot is left as it is and no compareAndSet happens.
     */
    public final void remove(final EmissionSerializer emissionSerializer) {
        SubscriberArray value;
        SubscriberArray subscriberArray;
        do {
            value = this.get();
            final EmissionSerializer[] subscribers = value.subscribers;
            final int length = subscribers.length;
            subscriberArray = SubscriberArray.EMPTY;
            // A snapshot holding only the target becomes EMPTY; an empty snapshot falls through
            // and is left unchanged.
            if (length != 1 || subscribers[0] != emissionSerializer) {
                notFound: {
                    if (length != 0) {
                        final int n = length - 1;
                        EmissionSerializer[] subscribers2 = new EmissionSerializer[n];
                        int n2 = 0;
                        for (int i = 0; i < length; ++i) {
                            final EmissionSerializer emissionSerializer2 = subscribers[i];
                            if (emissionSerializer2 != emissionSerializer) {
                                // n non-target entries are already copied and another one turned
                                // up, so the target is not present; e.g. removing D from [A,B]
                                // gets here at B.
                                if (n2 == n) {
                                    break notFound;
                                }
                                subscribers2[n2] = emissionSerializer2;
                                ++n2;
                            }
                        }
                        // Every entry was the target, so subscriberArray stays EMPTY; continue
                        // jumps to the loop condition and attempts the swap.
                        if (n2 == 0) {
                            continue;
                        }
                        // Duplicates of the target leave fewer entries than n, so the array is
                        // trimmed to the entries actually copied.
                        if (n2 < n) {
                            final EmissionSerializer[] array = new EmissionSerializer[n2];
                            System.arraycopy(subscribers2, 0, array, 0, n2);
                            subscribers2 = array;
                        }
                        subscriberArray = new SubscriberArray(subscribers2);
                        continue;
                    }
                }
                subscriberArray = value;
            }
        } while (subscriberArray != value && !this.compareAndSet(value, subscriberArray));
    }

    @Override
    public final void call(final Object o) {
        final Subscriber subscriber = (Subscriber)o;
        final EmissionSerializer emissionSerializer = new EmissionSerializer(subscriber);
        // The subscription's unsubscribe action removes this wrapper, so the array cannot keep it
        // after the subscriber leaves.
        final Action0 removeAction = () -> this.remove(emissionSerializer);
        final BooleanSubscription subscription = BooleanSubscription.create(removeAction);
        subscriber.add(subscription);
        // A subscriber that is already unsubscribed is never added to the array.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        SubscriberArray value;
        EmissionSerializer[] subscribers;
        EmissionSerializer[] subscribers2;
        do {
            value = this.get();
            subscribers = value.subscribers;
            final int length = subscribers.length;
            subscribers2 = new EmissionSerializer[length + 1];
            System.arraycopy(subscribers, 0, subscribers2, 0, length);
            subscribers2[length] = emissionSerializer;
        } while (!this.compareAndSet(value, new SubscriberArray(subscribers2)));
        // Runs only after the wrapper is in the snapshot, so values emitted from here on already
        // reach it.
        this.producer.call(emissionSerializer);
        // An unsubscribe that ran during the producer call may have found the wrapper absent, so
        // the removal is repeated here.
        if (subscriber.isUnsubscribed()) {
            this.remove(emissionSerializer);
        }
    }
}
