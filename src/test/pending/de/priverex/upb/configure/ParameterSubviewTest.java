package de.priverex.upb.configure;

import static de.priverex.upb.configure.ConfigureTestSupport.core;
import static de.priverex.upb.configure.ConfigureTestSupport.settle;
import static de.priverex.upb.configure.ConfigureTestSupport.start;
import static de.priverex.upb.configure.ParameterTestSupport.demoDevice;
import static de.priverex.upb.configure.ParameterTestSupport.row;
import static de.priverex.upb.configure.ParameterTestSupport.value;
import static de.priverex.upb.configure.ParameterTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.SensorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J18: the brightness, constant-light and motion-detection screens of a detector show and write
 * their settings, and show the live values the device reports while they are open.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterSubviewTest {
    private static final String SUBVIEW = "de.priverex.upb.configure.parameter.subview.";

    @Test
    public void brightnessOffersThreePresetsAndWritesTheChosenOne() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity screen = start(SUBVIEW + "brightnessSettings.BrightnessSettingsActivity", new Intent().putExtra("deviceUid", uid));
        View root = screen.getWindow().getDecorView();
        assertNotNull(withText(root, "Night (5 lx)"));
        assertNotNull(withText(root, "Stairwell (150 lx)"));

        row(root, "Day (500 lx)").performClick();
        settle();

        assertEquals(500, value(uid, ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT));
    }

    @Test
    public void brightnessShowsTheLiveValue() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity screen = start(SUBVIEW + "brightnessSettings.BrightnessSettingsActivity", new Intent().putExtra("deviceUid", uid));

        core().setLiveValue(uid, ParameterId.MD_BRIGHTNESS_CURRENT, 420);
        Thread.sleep(1200);
        settle();

        assertNotNull(withText(screen.getWindow().getDecorView(), "420 lx"));
    }

    @Test
    public void constantLightIsSwitchedOn() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity screen = start(SUBVIEW + "constantlight.ConstantLightActivity", new Intent().putExtra("device_uid", uid));

        Switch control = (Switch) withText(screen.getWindow().getDecorView(), "parameter_dm_brightness_control_enable");
        control.performClick();
        settle();

        assertEquals(1, value(uid, ParameterId.DM_BRIGHTNESS_CONTROL_ENABLE));
    }

    @Test
    public void motionDetectionEndsTheAreaTestWhenLeft() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH, SensorType.MOTION_DETECTOR_22);
        Activity screen = start(SUBVIEW + "motionDetection.MotionDetectionActivity", new Intent().putExtra("uid", uid));
        Switch areaTest = (Switch) withText(screen.getWindow().getDecorView(), "parameter_md_detection_area_test_enable");
        areaTest.performClick();
        settle();
        assertEquals(1, value(uid, ParameterId.MD_DETECTION_AREA_TEST_ENABLE));

        screen.onBackPressed();
        settle();

        assertEquals(0, value(uid, ParameterId.MD_DETECTION_AREA_TEST_ENABLE));
        assertTrue(screen.isFinishing());
    }
}
