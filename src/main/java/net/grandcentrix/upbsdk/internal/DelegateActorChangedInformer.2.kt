package net.grandcentrix.upbsdk.internal

import net.grandcentrix.libupb.ActorChangedInformer
import net.grandcentrix.libupb.ChangingDevice

/**
 * An empty implementation of the ActorChangedInformer of libupb.
 */
class DelegateActorChangedInformer : ActorChangedInformer() {
    /**
     * Actor change notifications are accepted and dropped.
     */
    override fun informActorChanged(device: ChangingDevice) {}
}
