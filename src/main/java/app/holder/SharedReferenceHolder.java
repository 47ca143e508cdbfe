/*
 * Holds one process-wide untyped AtomicReference, reached through the static instance, for atomic
 * get and set.
 */
package app.holder;

import java.util.concurrent.atomic.AtomicReference;

public final class SharedReferenceHolder {

    public final static SharedReferenceHolder instance = new SharedReferenceHolder();

    public final AtomicReference reference = new AtomicReference<>();
}
