/*
 * Callback receiving DiscoveredDeviceItem lists; DeviceManager.subscribeDiscovered takes it.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public abstract class DiscoveredDevicesChangedHandler
{
    public abstract void onDiscoveredDevicesChanged(ArrayList<DiscoveredDeviceItem> devices);
}
