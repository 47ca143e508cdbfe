/*
 * Callback that receives the uid of a device once it has been added.
 */
package net.grandcentrix.libupb;

public abstract class AddDeviceSuccessHandler {

    public abstract void onDeviceAdded(
            String mUid);
}
