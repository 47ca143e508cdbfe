/*
 * Configuration snapshot of one device: identity (uid and MAC), DeviceType and SensorType, name,
 * Room, passkey, UI pin, a reset-bondings Action, parameter groups, scheduler settings and backup
 * state. ConfigurationManager.update takes one of these, findCloneableConfigurations returns a
 * list of them, and DeviceConfigurationChangedHandler is handed one. The constructor stores each
 * argument as given.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class ConfigurableDevice {

    public ConfigurableDevice(
            String mDeviceUid,
            String mDeviceMac,
            DeviceType mType,
            SensorType mSensorType,
            String mName,
            Room mRoom,
            String mPasskey,
            String mUiPin,
            Action mResetBondings,
            ArrayList<ParameterGroup> mParameters,
            SchedulerConfiguration mScheduler,
            BackupConfiguration mBackup) {

        this.mDeviceUid = mDeviceUid;
        this.mDeviceMac = mDeviceMac;
        this.mType = mType;
        this.mSensorType = mSensorType;
        this.mName = mName;
        this.mRoom = mRoom;
        this.mPasskey = mPasskey;
        this.mUiPin = mUiPin;
        this.mResetBondings = mResetBondings;
        this.mParameters = mParameters;
        this.mScheduler = mScheduler;
        this.mBackup = mBackup;
    }
    final String mDeviceUid;

    /**
     * the mac of the device
     */
    final String mDeviceMac;

    final DeviceType mType;

    final SensorType mSensorType;

    final String mName;

    final Room mRoom;

    final String mPasskey;

    final String mUiPin;

    /**
     * An Action with its own ids, ActionType and enabled flag, describing the reset-bondings
     * command.
     */
    final Action mResetBondings;

    /**
     * The list is stored and returned by reference. Because final fixes only the reference, adding
     * or removing groups through getParameters changes this object and every other holder of the
     * same list.
     */
    final ArrayList<ParameterGroup> mParameters;

    final SchedulerConfiguration mScheduler;

    final BackupConfiguration mBackup;

    public BackupConfiguration getBackup() {
        return mBackup;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public String getDeviceUid() {
        return mDeviceUid;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<ParameterGroup> getParameters() {
        return mParameters;
    }

    public String getPasskey() {
        return mPasskey;
    }

    public Action getResetBondings() {
        return mResetBondings;
    }

    public Room getRoom() {
        return mRoom;
    }

    public SchedulerConfiguration getScheduler() {
        return mScheduler;
    }

    public SensorType getSensorType() {
        return mSensorType;
    }

    public DeviceType getType() {
        return mType;
    }

    public String getUiPin() {
        return mUiPin;
    }

    /**
     * Nested objects and the parameter list print through their own toString.
     */
    @Override
    public String toString() {
        return "ConfigurableDevice{" +
                "mDeviceUid=" + mDeviceUid + "" +
                ",mDeviceMac=" + mDeviceMac + "" +
                ",mType=" + mType +
                ",mSensorType=" + mSensorType +
                ",mName=" + mName + "" +
                ",mRoom=" + mRoom +
                ",mPasskey=" + mPasskey + "" +
                ",mUiPin=" + mUiPin + "" +
                ",mResetBondings=" + mResetBondings +
                ",mParameters=" + mParameters +
                ",mScheduler=" + mScheduler +
                ",mBackup=" + mBackup +
                "}";
    }
}
