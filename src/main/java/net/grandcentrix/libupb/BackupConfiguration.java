/*
 * Value telling whether a device backup exists and giving its timestamp; ConfigurableDevice
 * carries one.
 */
package net.grandcentrix.libupb;

import java.util.Date;

public final class BackupConfiguration {

    public BackupConfiguration(
            boolean mBackupAvailable,
            Date mTimestamp) {

        this.mBackupAvailable = mBackupAvailable;
        this.mTimestamp = mTimestamp;
    }
    final boolean mBackupAvailable;

    /**
     * Date is mutable and held by reference, so changes made through getTimestamp affect this
     * object.
     */
    final Date mTimestamp;

    public boolean getBackupAvailable() {
        return mBackupAvailable;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        return "BackupConfiguration{" +
                "mBackupAvailable=" + mBackupAvailable + "" +
                ",mTimestamp=" + mTimestamp +
                "}";
    }
}
