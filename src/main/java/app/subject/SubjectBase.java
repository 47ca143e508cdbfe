/*
 * Observable that also accepts values through call and reports whether it has observers.
 */
package app.subject;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.functions.Action1;

public abstract class SubjectBase extends Observable implements Action1 {

    public SubjectBase(OnSubscribe onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Indicates whether any observers are subscribed.
     */
    public abstract boolean hasObservers();
}
