/*
 * Immutable holder for a subscriber array; BehaviorState swaps whole instances rather than
 * changing the array in place.
 */
package app.subject;

public final class SubscriberArray
{
    public final EmissionSerializer[] subscribers;

    public static final SubscriberArray EMPTY;

    static {
        EMPTY = new SubscriberArray(new EmissionSerializer[0]);
    }

    public SubscriberArray(final EmissionSerializer[] subscribers) {
        this.subscribers = subscribers;
    }
}
