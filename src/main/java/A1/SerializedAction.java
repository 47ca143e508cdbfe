package A1;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Serializes calls to the wrapped action: a call that arrives while another is delivering is
 * queued, and the delivering thread passes it on before it returns.
 */
public final class SerializedAction implements Action1 {
    private final Action1 actual;
    private boolean emitting;
    private ArrayList queue;

    public SerializedAction(final Action1 actual) {
        this.actual = actual;
    }

    @Override
    public final void call(final Object o) {
        synchronized (this) {
            if (emitting) {
                if (queue == null) {
                    queue = new ArrayList();
                }
                queue.add(o);
                return;
            }
            emitting = true;
        }
        actual.call(o);
        while (true) {
            final ArrayList queued;
            synchronized (this) {
                queued = queue;
                queue = null;
                if (queued == null) {
                    emitting = false;
                    return;
                }
            }
            for (final Object item : queued) {
                actual.call(item);
            }
        }
    }
}
