/*
 * The resolver's choice, passed to ConfigurationConflictResolverResultCallback.resolved.
 */
package net.grandcentrix.libupb;

public enum ConflictResolution {
    ABORT,
    TAKE_LOCAL,
    TAKE_REMOTE;
}
