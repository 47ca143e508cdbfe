/*
 * Snapshot of one device: its uid and MAC, DeviceType and SensorType, ConnectionStatus, and flags
 * for demo, update available, synchronizing and favorite. It also holds a name, a toggle Action,
 * an action list and a parameter list. Every field is final and set once in the constructor, and
 * DeviceChangedHandler is handed values of this type.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class Device {

    public Device(
            String mUid,
            String mMac,
            DeviceType mType,
            SensorType mSensorType,
            boolean mIsDemoDevice,
            ConnectionStatus mStatus,
            boolean mIsUpdateAvailable,
            boolean mIsSynchronizing,
            boolean mIsFavorite,
            String mName,
            Action mToggleAction,
            ArrayList<Action> mActions,
            ArrayList<Parameter> mParameters) {

        this.mUid = mUid;
        this.mMac = mMac;
        this.mType = mType;
        this.mSensorType = mSensorType;
        this.mIsDemoDevice = mIsDemoDevice;
        this.mStatus = mStatus;
        this.mIsUpdateAvailable = mIsUpdateAvailable;
        this.mIsSynchronizing = mIsSynchronizing;
        this.mIsFavorite = mIsFavorite;
        this.mName = mName;
        this.mToggleAction = mToggleAction;
        this.mActions = mActions;
        this.mParameters = mParameters;
    }

    /**
     * the uuid of the device
     */
    final String mUid;

    final String mMac;

    final DeviceType mType;

    final SensorType mSensorType;

    final boolean mIsDemoDevice;

    /**
     * One of UNAVAILABLE, AVAILABLE or CONNECTED.
     */
    final ConnectionStatus mStatus;

    final boolean mIsUpdateAvailable;

    final boolean mIsSynchronizing;

    final boolean mIsFavorite;

    final String mName;

    final Action mToggleAction;

    /**
     * Both lists are held by reference. Because final fixes only the reference, changes made
     * through getActions or getParameters alter this snapshot and any other holder of the list.
     */
    final ArrayList<Action> mActions;

    final ArrayList<Parameter> mParameters;

    public ArrayList<Action> getActions() {
        return mActions;
    }

    public boolean getIsDemoDevice() {
        return mIsDemoDevice;
    }

    public boolean getIsFavorite() {
        return mIsFavorite;
    }

    public boolean getIsSynchronizing() {
        return mIsSynchronizing;
    }

    public boolean getIsUpdateAvailable() {
        return mIsUpdateAvailable;
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<Parameter> getParameters() {
        return mParameters;
    }

    public SensorType getSensorType() {
        return mSensorType;
    }

    public ConnectionStatus getStatus() {
        return mStatus;
    }

    public Action getToggleAction() {
        return mToggleAction;
    }

    public DeviceType getType() {
        return mType;
    }

    /**
     * the uuid of the device
     */
    public String getUid() {
        return mUid;
    }

    /**
     * Concatenates every field. mActions and mParameters print in ArrayList's bracketed,
     * comma-separated form, which calls each element's toString.
     */
    @Override
    public String toString() {
        return "Device{" +
                "mUid=" + mUid + "" +
                ",mMac=" + mMac + "" +
                ",mType=" + mType +
                ",mSensorType=" + mSensorType +
                ",mIsDemoDevice=" + mIsDemoDevice +
                ",mStatus=" + mStatus +
                ",mIsUpdateAvailable=" + mIsUpdateAvailable +
                ",mIsSynchronizing=" + mIsSynchronizing +
                ",mIsFavorite=" + mIsFavorite +
                ",mName=" + mName + "" +
                ",mToggleAction=" + mToggleAction +
                ",mActions=" + mActions +
                ",mParameters=" + mParameters +
                "}";
    }
}
