/*
 * Callback receiving RoomItem lists through onDevicesChanged; DeviceManager.subscribeAll takes it.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public abstract class DevicesChangedHandler
{
    public abstract void onDevicesChanged(ArrayList<RoomItem> devices);
}
