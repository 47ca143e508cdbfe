package app.subject;

import rx.s_2;
import rx.v_2;

/**
 * Base for the subjects in this package. Subscription is handled by the onSubscribe passed in.
 */
public abstract class SubjectBase extends v_2 implements q4.b_2 {

    public SubjectBase(s_2 onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Indicates whether any observers are subscribed.
     */
    public abstract boolean hasObservers();
}
