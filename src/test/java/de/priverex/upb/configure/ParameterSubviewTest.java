/*
 * Checks three detector screens that open from the parameter tab of a demo device. Each test
 * creates a demo device on the core and opens its screen, either by tapping the group on the tab
 * (openFromTab starts the intent that tap produced) or by starting the activity directly. It then
 * acts on a row or switch, settles, and reads the written parameter back from the core with value.
 * The live-value test works the other way round: the core pushes a value to the open screen, and
 * the test checks what the screen shows.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.configure.ParameterTestSupport.demoDevice;
import static de.priverex.upb.configure.ParameterTestSupport.openFromTab;
import static de.priverex.upb.configure.ParameterTestSupport.row;
import static de.priverex.upb.configure.ParameterTestSupport.value;
import static de.priverex.upb.configure.ParameterTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.libupb.SensorType;

import org.junit.Test;

/**
 * The brightness, constant-light and motion-detection screens of a detector, opened from its
 * parameter tab, show and write their settings, and show the live values the device reports while
 * they are open.
 */
public class ParameterSubviewTest extends AppTest {
    /**
     * Package prefix of the subview activities; start takes a full class name, so the brightness
     * screen is named as this prefix plus its subpackage and class.
     */
    private static final String SUBVIEW = "de.priverex.upb.configure.parameter.subview.";

    @Test
    public void brightnessOffersThreePresetsAndWritesTheChosenOne() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity screen = openFromTab(uid, string("parameter_md_group_brightness"));
        View root = screen.getWindow().getDecorView();
        assertNotNull(withText(root, "Night (5 lx)"));
        assertNotNull(withText(root, "Stairwell (150 lx)"));

        // row climbs from the label to the list item, so the click reaches the row's own listener
        // rather than the bare text view; Day is the preset worth 500 lx.
        row(root, "Day (500 lx)").performClick();
        settle();

        assertEquals(500, value(uid, ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT));
    }

    @Test
    public void brightnessShowsTheLiveValue() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        // Started directly with the deviceUid extra instead of through the tab, since only the
        // shown live value matters here.
        Activity screen = start(SUBVIEW + "brightnessSettings.BrightnessSettingsActivity", new Intent().putExtra("deviceUid", uid));

        // The value is set on the core while the screen is already open, so real time is let pass
        // and then the test settles before the screen is expected to show it as 420 lx.
        core().setLiveValue(uid, ParameterId.MD_BRIGHTNESS_CURRENT, 420);
        Thread.sleep(1200);
        settle();

        assertNotNull(withText(screen.getWindow().getDecorView(), "420 lx"));
    }

    @Test
    public void constantLightIsSwitchedOn() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER, SensorType.PRESENCE_DETECTOR);
        Activity screen = openFromTab(uid, string("parameter_md_group_const_light"));

        // The switch is found by its own label text, so the cast holds only while that label sits
        // on the Switch itself.
        Switch control = (Switch) withText(screen.getWindow().getDecorView(), string("parameter_dm_brightness_control_enable"));
        control.performClick();
        settle();

        assertEquals(1, value(uid, ParameterId.DM_BRIGHTNESS_CONTROL_ENABLE));
    }

    @Test
    public void motionDetectionEndsTheAreaTestWhenLeft() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH, SensorType.MOTION_DETECTOR_22);
        Activity screen = openFromTab(uid, string("parameter_md_group_motion_detection"));
        Switch areaTest = (Switch) withText(screen.getWindow().getDecorView(), string("parameter_md_detection_area_test_enable"));
        // The area test goes on first (0 to 1), so the back press below has something to switch
        // off.
        areaTest.performClick();
        settle();
        assertEquals(1, value(uid, ParameterId.MD_DETECTION_AREA_TEST_ENABLE));

        // Leaving the screen by back must turn the area test off again: the value returns from 1
        // to 0 and the screen finishes.
        screen.onBackPressed();
        settle();

        assertEquals(0, value(uid, ParameterId.MD_DETECTION_AREA_TEST_ENABLE));
        assertTrue(screen.isFinishing());
    }
}
