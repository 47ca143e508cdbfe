package net.grandcentrix.upbsdk.internal

import net.grandcentrix.libupb.ActorChangedInformer
import net.grandcentrix.libupb.ChangingDevice

/**
 * Passes each change to whatever informer currently holds, which may be replaced. With no informer
 * the change is accepted and dropped.
 */
internal class DelegateActorChangedInformer(var informer: ActorChangedInformer? = null) :
    ActorChangedInformer() {
    override fun informActorChanged(device: ChangingDevice) {
        informer?.informActorChanged(device)
    }
}
