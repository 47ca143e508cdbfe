/*
 * Immutable record of one discovered device, whose MAC, name, type and pairing flag are set once
 * and read through getters.
 */
package net.grandcentrix.libupb;

public final class DiscoveredDeviceItem {
    final String mMac;
    final String mName;
    final DeviceType mType;
    final boolean mIsPaired;
    public DiscoveredDeviceItem(String mac, String name, DeviceType type, boolean isPaired) {
        this.mMac = mac;
        this.mName = name;
        this.mType = type;
        this.mIsPaired = isPaired;
    }

    public boolean getIsPaired() {
        return mIsPaired;
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public DeviceType getType() {
        return mType;
    }

    /**
     * Prints the fields in declaration order, e.g. ending mIsPaired=false for an unpaired device;
     * a null name prints as mName=null.
     */
    @Override
    public String toString() {
        return "DiscoveredDeviceItem{" +
                "mMac=" + mMac + "," +
                "mName=" + mName + "," +
                "mType=" + mType + "," +
                "mIsPaired=" + mIsPaired +
        "}";
    }
}
