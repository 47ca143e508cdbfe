/*
 * A marker interface with no members; BlindView stores its listener as this type.
 */
package de.priverex.upb.detail.blinds;

public interface BlindsValueListener {
}
