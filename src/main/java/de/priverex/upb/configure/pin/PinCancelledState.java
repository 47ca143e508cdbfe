/*
 * Stateless PinState marker for cancelled PIN entry, shared through INSTANCE.
 */
package de.priverex.upb.configure.pin;

public final class PinCancelledState extends PinState {
    public static final PinCancelledState INSTANCE = new PinCancelledState();

}
