/*
 * Immutable entry for one device inside an ExportImportConfiguration, holding its name, uid, room
 * and type.
 */
package net.grandcentrix.libupb;

public final class ExportImportDevice {
    final String mName;
    final String mUid;
    final Room mRoom;
    final DeviceType mType;
    /**
     * No argument is checked, so any field may be null.
     */
    public ExportImportDevice(String name, String uid, Room room, DeviceType type) {
        this.mName = name;
        this.mUid = uid;
        this.mRoom = room;
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public Room getRoom() {
        return mRoom;
    }

    public DeviceType getType() {
        return mType;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Prints the fields in declaration order, starting with the name; Room prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "ExportImportDevice{" +
                "mName=" + mName + "," +
                "mUid=" + mUid + "," +
                "mRoom=" + mRoom + "," +
                "mType=" + mType +
        "}";
    }
}
