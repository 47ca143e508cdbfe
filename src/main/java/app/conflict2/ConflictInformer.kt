/*
 * Receives configuration conflicts, logs each one and forwards it as a Conflict through
 * conflictSubject, a LostBondingInformerImpl created with code 1. resolveConflict never calls the
 * callback itself; the callback travels inside the Conflict.
 */
package app.conflict2

import de.priverex.upb.App
import app.bonding.LostBondingInformerImpl
import logging.Logger
import net.grandcentrix.libupb.ConfigurationConflictResolver
import net.grandcentrix.libupb.ConfigurationConflictResolverResultCallback
import net.grandcentrix.libupb.ConflictingDevice

class ConflictInformer(
    app: App
) : ConfigurationConflictResolver() {
    val conflictSubject = LostBondingInformerImpl(app, 1)

    override fun resolveConflict(device: ConflictingDevice, callback: ConfigurationConflictResolverResultCallback?) {
        Logger.tree.debug("ConflictInformer resolveConflict - device: $device result: $callback")
        val conflict = Conflict(device, callback)
        conflictSubject.sendItem(conflict)
    }
}
