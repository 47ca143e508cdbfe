/*
 * Pairs a Room with its list of DeviceItem entries. The list is kept and returned as the same
 * reference, so edits made through getDevices change this item.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class RoomItem {
    final Room mRoom;
    final ArrayList<DeviceItem> mDevices;

    public RoomItem(Room room, ArrayList<DeviceItem> devices) {
        this.mRoom = room;
        this.mDevices = devices;
    }

    public ArrayList<DeviceItem> getDevices() {
        return mDevices;
    }

    public Room getRoom() {
        return mRoom;
    }

    @Override
    public String toString() {
        return "RoomItem{" +
                "mRoom=" + mRoom + "," +
                "mDevices=" + mDevices +
                "}";
    }
}
