/*
 * Value pairing a scanned advertisement's MAC and name with its raw data bytes.
 */
package net.grandcentrix.libupb;

public final class AdvertisementInfo {

    public AdvertisementInfo(
            String mMac,
            String mName,
            byte[] mData) {

        this.mMac = mMac;
        this.mName = mName;
        this.mData = mData;
    }
    final String mMac;

    final String mName;

    /**
     * The same array is stored and returned, so changes made through getData show up in this
     * object.
     */
    final byte[] mData;

    public byte[] getData() {
        return mData;
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    /**
     * mData prints as an array type and identity hash, not as its bytes.
     */
    @Override
    public String toString() {
        return "AdvertisementInfo{" +
                "mMac=" + mMac + "" +
                ",mName=" + mName + "" +
                ",mData=" + mData +
                "}";
    }
}
