/*
 * Forwards conflict resolution to a replaceable resolver and keeps the latest result callback in a
 * public field for other code.
 */
package net.grandcentrix.upbsdk.internal

import net.grandcentrix.libupb.ConfigurationConflictResolver
import net.grandcentrix.libupb.ConfigurationConflictResolverResultCallback
import net.grandcentrix.libupb.ConflictingDevice

internal class DelegateConflictResolver(var resolver: ConfigurationConflictResolver) :
    ConfigurationConflictResolver() {

    var callback: ConfigurationConflictResolverResultCallback? = null

    override fun resolveConflict(
            device: ConflictingDevice,
            result: ConfigurationConflictResolverResultCallback?
    ) {
        // Stored before forwarding, so the callback is already set if the resolver answers
        // synchronously; each new conflict overwrites it.
        this.callback = result
        resolver.resolveConflict(device, result)
    }
}
