/*
 * Pairs a source path with a device list. LibUpb returns it from getExportableObjects and
 * getImportableObjects and accepts it in exportObjects and importObjects.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public final class ExportImportConfiguration {
    final String mSourcePath;
    final ArrayList<ExportImportDevice> mDevices;
    public ExportImportConfiguration(String sourcePath, ArrayList<ExportImportDevice> devices) {
        this.mSourcePath = sourcePath;
        // The list is kept by reference, so editing it after construction changes what
        // exportObjects or importObjects later receive.
        this.mDevices = devices;
    }

    public ArrayList<ExportImportDevice> getDevices() {
        return mDevices;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    @Override
    public String toString() {
        return "ExportImportConfiguration{" +
                "mSourcePath=" + mSourcePath + "," +
                "mDevices=" + mDevices +
        "}";
    }
}
