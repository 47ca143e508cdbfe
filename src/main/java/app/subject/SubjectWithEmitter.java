/*
 * Exposes a SubjectWrapper as a subject. Subscriptions go to the object passed to super, values go
 * to emitter, and observer presence is read from the wrapped subject.
 */
package app.subject;

public final class SubjectWithEmitter extends SubjectBase
{
    public final SubjectBase source;
    public final A1.SerializedAction emitter;

    public SubjectWithEmitter(final SubjectWrapper source) {
        super(new C4.ForwardingOnSubscribe(1, source));
        this.source = source;
        this.emitter = new A1.SerializedAction(source);
    }

    @Override
    public final boolean hasObservers() {
        return source.hasObservers();
    }

    @Override
    public final void call(Object o) {
        emitter.call(o);
    }
}
