/*
 * Device details handed to ConfigurationConflictResolver.resolveConflict: uid, name, DeviceType,
 * Room and UI pin, all final and set once in the constructor.
 */
package net.grandcentrix.libupb;

public final class ConflictingDevice {

    /**
     * Builds one line with every field, and mRoom prints through its own toString.
     */
    @Override
    public String toString() {
        return "ConflictingDevice{" +
                "mUid=" + this.mUid +
                ",mName=" + this.mName +
                ",mType=" + this.mType +
                ",mRoom=" + this.mRoom +
                ",mUiPin=" + this.mUiPin +
                "}";
    }

    public ConflictingDevice(String mUid, String mName,
                             DeviceType mType,
                             Room mRoom, String mUiPin)
    {
        this.mUid = mUid;
        this.mName = mName;
        this.mType = mType;
        this.mRoom = mRoom;
        this.mUiPin = mUiPin;
    }

    final String mUid;

    final String mName;

    final DeviceType mType;

    final Room mRoom;

    final String mUiPin;

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public DeviceType getType() {
        return mType;
    }

    public Room getRoom() {
        return mRoom;
    }

    public String getUiPin() {
        return mUiPin;
    }
}
