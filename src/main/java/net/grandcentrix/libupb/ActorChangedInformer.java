/*
 * Callback that is handed a ChangingDevice holding a device's previous and actual type.
 */
package net.grandcentrix.libupb;

public abstract class ActorChangedInformer {

    public abstract void informActorChanged(
            ChangingDevice mDevice);
}
