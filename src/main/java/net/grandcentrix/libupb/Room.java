/*
 * Plain record of a room: its uid, whether it is editable, a default localization key and a name.
 * All are set once in the constructor and exposed through getters. It defines no equals or
 * hashCode, so two Rooms compare by identity.
 */
package net.grandcentrix.libupb;

public final class Room {
    final String mUid;
    final boolean mIsEditable;
    final String mDefaultLocalizationKey;
    final String mName;

    @Override
    public String toString() {
        return "Room{" +
                "mUid=" + mUid + "," +
                "mIsEditable=" + mIsEditable + "," +
                "mDefaultLocalizationKey=" + mDefaultLocalizationKey + "," +
                "mName=" + mName +
                "}";
    }

    /**
     * Arguments are stored as given; null is not rejected.
     */
    public Room(String uid, boolean isEditable, String defaultLocalizationKey, String name) {
        this.mUid = uid;
        this.mIsEditable = isEditable;
        this.mDefaultLocalizationKey = defaultLocalizationKey;
        this.mName = name;
    }

    public String getDefaultLocalizationKey() {
        return mDefaultLocalizationKey;
    }

    public boolean getIsEditable() {
        return mIsEditable;
    }

    public String getName() {
        return mName;
    }

    public String getUid() {
        return mUid;
    }
}
