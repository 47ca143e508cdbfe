package C4;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscribe handler that hands each subscriber on to the wrapped source (kind 1, the only kind used).
 */
public final class ForwardingOnSubscribe implements Observable.OnSubscribe {
    private final Observable source;

    public ForwardingOnSubscribe(final int kind, final Observable source) {
        this.source = source;
    }

    @Override
    public final void call(final Object subscriber) {
        source.unsafeSubscribe((Subscriber) subscriber);
    }
}
