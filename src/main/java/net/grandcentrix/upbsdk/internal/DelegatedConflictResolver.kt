/*
 * Answers every configuration conflict at once in favour of the local configuration. When no
 * callback is given, the conflict is left unanswered.
 */
package net.grandcentrix.upbsdk.internal

import net.grandcentrix.libupb.ConfigurationConflictResolver
import net.grandcentrix.libupb.ConfigurationConflictResolverResultCallback
import net.grandcentrix.libupb.ConflictResolution
import net.grandcentrix.libupb.ConflictingDevice

/**
 * A simple conflict resolver which "always resolves" existing conflicts.
 */
class DelegatedConflictResolver : ConfigurationConflictResolver() {
    override fun resolveConflict(device: ConflictingDevice, result: ConfigurationConflictResolverResultCallback?) {
        result?.resolved(ConflictResolution.TAKE_LOCAL)
    }
}
