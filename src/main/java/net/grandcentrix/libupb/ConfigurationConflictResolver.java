/*
 * Callback asked to decide a ConflictingDevice; it answers through the given result callback.
 */
package net.grandcentrix.libupb;

public abstract class ConfigurationConflictResolver {

    public abstract void resolveConflict(
            ConflictingDevice mDevice,
            ConfigurationConflictResolverResultCallback mResolveCallback);
}
