/*
 * Value describing one action a device offers: the owning device uid, its action id, ids for
 * long-press begin and release, an ActionType and an enabled flag. All fields are final and hold
 * Strings, ints, an enum or a boolean, so an Action cannot change after construction. Device
 * carries these as its toggle action and action list, and ConfigurableDevice carries one as its
 * reset-bondings action.
 */
package net.grandcentrix.libupb;

public final class Action {

    public Action(
            String mDeviceUid,
            int mActionId,
            int mLongpressBeginId,
            int mLongpressReleaseId,
            ActionType mType,
            boolean mIsEnabled) {

        this.mDeviceUid = mDeviceUid;
        this.mActionId = mActionId;
        this.mLongpressBeginId = mLongpressBeginId;
        this.mLongpressReleaseId = mLongpressReleaseId;
        this.mType = mType;
        this.mIsEnabled = mIsEnabled;
    }
    final String mDeviceUid;

    /**
     * action id
     */
    final int mActionId;

    final int mLongpressBeginId;

    final int mLongpressReleaseId;

    final ActionType mType;

    final boolean mIsEnabled;

    public int getActionId() {
        return mActionId;
    }

    public String getDeviceUid() {
        return mDeviceUid;
    }

    public boolean getIsEnabled() {
        return mIsEnabled;
    }

    public int getLongpressBeginId() {
        return mLongpressBeginId;
    }

    public int getLongpressReleaseId() {
        return mLongpressReleaseId;
    }

    public ActionType getType() {
        return mType;
    }

    @Override
    public String toString() {
        // Builds a single-line Action{...} string with every field, and mType prints by its enum
        // name.
        return "Action{" +
                "mDeviceUid=" + mDeviceUid + "" +
                ",mActionId=" + mActionId +
                ",mLongpressBeginId=" + mLongpressBeginId +
                ",mLongpressReleaseId=" + mLongpressReleaseId +
                ",mType=" + mType +
                ",mIsEnabled=" + mIsEnabled +
                "}";
    }
}
