/*
 * Timer-scheduling screen contract covering its dialogs, the time-format query and three ways to
 * end the screen, one of which returns a SchedulingResult with a DeviceLocation.
 */
package de.priverex.upb.configure.timer;

import mvp.BaseView;

import net.grandcentrix.libupb.AstroMode;
import net.grandcentrix.upbsdk.ext.SchedulingResult;
import net.grandcentrix.upbsdk.helper.DeviceLocation;

public interface TimerSchedulingView extends BaseView {
    void closeBecauseDeviceNotFound();

    void finishWithResult(SchedulingResult result, DeviceLocation deviceLocation);

    void finishWithoutResult();

    boolean is24HourFormat();

    void openLocationErrorDialog(String str);

    void openOffsetDialog(AstroMode astroMode, int i);

    void openTimePickerDialog(int i, int i2);

    void scrollToBottom();
}
