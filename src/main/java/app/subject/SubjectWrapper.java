/*
 * Subject that forwards each value to the EmissionSerializer wrappers in its BehaviorState
 * snapshot.
 */
package app.subject;

public final class SubjectWrapper extends SubjectBase {
    public final BehaviorState state;

    public SubjectWrapper(BehaviorState behaviorState, BehaviorState behaviorState2) {
        super(behaviorState);
        this.state = behaviorState2;
    }

    /**
     * One BehaviorState serves as both the subscribe handler and the state, so subscribers it adds
     * are the ones call sees.
     */
    public static SubjectWrapper create() {
        final BehaviorState behaviorState = new BehaviorState();
        return new SubjectWrapper(behaviorState, behaviorState);
    }

    @Override
    public final boolean hasObservers() {
        return this.state.get().subscribers.length > 0;
    }

    @Override
    public final void call(Object o) {
        // Iterates one snapshot, so subscribers added meanwhile miss this value; null is passed on
        // as null with no marker conversion.
        for (final EmissionSerializer emissionSerializer : this.state.get().subscribers) {
            emissionSerializer.onNext(o);
        }
    }
}
