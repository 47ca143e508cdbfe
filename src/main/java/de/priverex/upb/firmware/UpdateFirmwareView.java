/*
 * Operations the firmware update screen exposes: a storage path and a way to close itself.
 */
package de.priverex.upb.firmware;

import mvp.BaseView;

public interface UpdateFirmwareView extends BaseView {

    String getStoragePath();

    void close();
}
