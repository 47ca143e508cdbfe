/*
 * Declares a final class that carries no fields or methods.
 */
package de.priverex.upb.configure.pin;

public final class PinHelper {
}
