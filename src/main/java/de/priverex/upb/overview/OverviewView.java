/*
 * Screen operations for the overview: switching tabs, opening the scanner, the device removal
 * dialog and the device detail.
 */
package de.priverex.upb.overview;

import mvp.BaseView;
import net.grandcentrix.libupb.DeviceItem;

public interface OverviewView extends BaseView {

    void showDevicesTab();

    void openDeviceScanner();

    void openRemoveDeviceDialog(String deviceUid, String deviceName);

    void openDeviceDetail(DeviceItem item);
}
