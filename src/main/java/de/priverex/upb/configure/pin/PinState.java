/*
 * Serializable base type for the PIN flow's state markers; it carries no data itself.
 */
package de.priverex.upb.configure.pin;

import java.io.Serializable;

public abstract class PinState implements Serializable {
}
