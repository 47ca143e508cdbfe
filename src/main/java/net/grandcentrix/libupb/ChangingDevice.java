/*
 * Value describing a device that carries both a previous and an actual DeviceType, along with its
 * uid, name and Room. ActorChangedInformer.informActorChanged receives one.
 */
package net.grandcentrix.libupb;

public final class ChangingDevice {

    public ChangingDevice(
            String mUid,
            String mName,
            DeviceType mPrevType,
            DeviceType mActualType,
            Room mRoom) {

        this.mUid = mUid;
        this.mName = mName;
        this.mPrevType = mPrevType;
        this.mActualType = mActualType;
        this.mRoom = mRoom;
    }

    /**
     * the uuid of the device
     */
    final String mUid;

    final String mName;

    /**
     * The type the device had before; compare it with mActualType to see what changed.
     */
    final DeviceType mPrevType;

    final DeviceType mActualType;

    final Room mRoom;

    public DeviceType getActualType() {
        return mActualType;
    }

    public String getName() {
        return mName;
    }

    public DeviceType getPrevType() {
        return mPrevType;
    }

    public Room getRoom() {
        return mRoom;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * mRoom and both types print through their own toString.
     */
    @Override
    public String toString() {
        return "ChangingDevice{" +
                "mUid=" + mUid + "" +
                ",mName=" + mName + "" +
                ",mPrevType=" + mPrevType +
                ",mActualType=" + mActualType +
                ",mRoom=" + mRoom +
                "}";
    }
}
