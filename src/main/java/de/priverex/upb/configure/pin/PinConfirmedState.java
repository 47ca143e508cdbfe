/*
 * Stateless PinState marker for a confirmed PIN, shared through INSTANCE.
 */
package de.priverex.upb.configure.pin;

public final class PinConfirmedState extends PinState {
    public static final PinConfirmedState INSTANCE = new PinConfirmedState();

}
