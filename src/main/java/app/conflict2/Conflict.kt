/*
 * Pairs a conflicting device with its result callback, which may be null.
 */
package app.conflict2

import net.grandcentrix.libupb.ConfigurationConflictResolverResultCallback
import net.grandcentrix.libupb.ConflictingDevice

data class Conflict(
    val device: ConflictingDevice,
    val result: ConfigurationConflictResolverResultCallback?
)
