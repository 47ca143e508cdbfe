/*
 * Callback that receives the uid of a device whose connection was interrupted.
 */
package net.grandcentrix.libupb;

public abstract class ConnectionInterruptedHandler {

    public abstract void onConnectionInterrupted(
            String mUid);
}
