/*
 * Holds one device's state in final fields that the constructor sets once and the getters read
 * back, and toString lists every field for logging.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class DeviceItem {
    final String mUid;
    final DeviceType mType;
    final SensorType mSensorType;
    final ConnectionStatus mStatus;
    final boolean mIsUpdateAvailable;
    final boolean mIsSynchronizing;
    final String mName;
    final Room mRoom;
    /**
     * The list is stored and returned by reference, not copied, so a caller that changes the list
     * from getActions changes it for every holder of this item; final only fixes the reference.
     */
    final ArrayList<Action> mActions;
    final Parameter mParameter;
    /**
     * No argument is checked, so null values pass through and the getters return them unchanged.
     */
    public DeviceItem(String uid, DeviceType type, SensorType sensorType, ConnectionStatus status, boolean isUpdateAvailable, boolean isSynchronizing, String name, Room room, ArrayList<Action> actions, Parameter parameter) {
        this.mUid = uid;
        this.mType = type;
        this.mSensorType = sensorType;
        this.mStatus = status;
        this.mIsUpdateAvailable = isUpdateAvailable;
        this.mIsSynchronizing = isSynchronizing;
        this.mName = name;
        this.mRoom = room;
        this.mActions = actions;
        this.mParameter = parameter;
    }

    public ArrayList<Action> getActions() {
        return mActions;
    }

    public boolean getIsSynchronizing() {
        return mIsSynchronizing;
    }

    public boolean getIsUpdateAvailable() {
        return mIsUpdateAvailable;
    }

    public String getName() {
        return mName;
    }

    public Parameter getParameter() {
        return mParameter;
    }

    public Room getRoom() {
        return mRoom;
    }

    public SensorType getSensorType() {
        return mSensorType;
    }

    public ConnectionStatus getStatus() {
        return mStatus;
    }

    public DeviceType getType() {
        return mType;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Builds a brace-wrapped, comma-separated dump in field order; null fields print as the text
     * null and the actions list prints through ArrayList.toString, e.g. mActions=[] when empty.
     */
    @Override
    public String toString() {
        return "DeviceItem{" +
                "mUid=" + mUid + "," +
                "mType=" + mType + "," +
                "mSensorType=" + mSensorType + "," +
                "mStatus=" + mStatus + "," +
                "mIsUpdateAvailable=" + mIsUpdateAvailable + "," +
                "mIsSynchronizing=" + mIsSynchronizing + "," +
                "mName=" + mName + "," +
                "mRoom=" + mRoom + "," +
                "mActions=" + mActions + "," +
                "mParameter=" + mParameter +
        "}";
    }
}
