/*
 * Callback that is handed a changed Device value.
 */
package net.grandcentrix.libupb;

public abstract class DeviceChangedHandler {

    public abstract void onDeviceChanged(
            Device mDevice);
}
