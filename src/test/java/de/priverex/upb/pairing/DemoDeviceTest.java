/*
 * Drives the demo-device selector screen. Adding with no row chosen only shows the no-selection
 * toast and starts nothing. Then each listed row is checked against its expected label, chosen and
 * added, and the configuration screen it opens carries the uid of a core device whose type, sensor
 * and demo flag match that row. OFFERED, SENSORS and LABELS are indexed by list position, so they
 * must keep the same length and follow the adapter's order.
 */
package de.priverex.upb.pairing;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.AppTest.nextStartedActivity;
import static de.priverex.upb.pairing.PairingTestSupport.row;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.grandcentrix.libupb.Device;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.SensorType;

import de.priverex.upb.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Each demo device the selector offers (its label) is added as a demo device of its type and
 * sensor, and its configuration opens; adding with nothing chosen only says so.
 */
public class DemoDeviceTest extends AppTest {
    /**
     * Expected device type per list row. Index i here, in SENSORS and in LABELS describes the same
     * row, and the row count is checked against this array's length.
     */
    private static final DeviceType[] OFFERED = {DeviceType.DIMMER, DeviceType.BLIND, DeviceType.SWITCH,
            DeviceType.DIMMER, DeviceType.DIMMER, DeviceType.SWITCH, DeviceType.SWITCH, DeviceType.IMPULSE,
            DeviceType.IMPULSE};
    private static final SensorType[] SENSORS = {SensorType.TIMER, SensorType.TIMER, SensorType.TIMER,
            SensorType.MOTION_DETECTOR_11, SensorType.PRESENCE_DETECTOR, SensorType.MOTION_DETECTOR_11,
            SensorType.PRESENCE_DETECTOR, SensorType.MOTION_DETECTOR_11, SensorType.PRESENCE_DETECTOR};
    private static final String[] LABELS = {"demo_dimmer", "demo_blind", "demo_switch",
            "dimmer_demo_device_with_motionsensor", "dimmer_demo_device_with_presenceSensor",
            "switch_demo_device_with_motionsensor", "switch_demo_device_with_presenceSensor",
            "impulse_demo_device_with_motionsensor", "impulse_demo_device_with_presenceSensor"};

    @Test
    public void aDemoDeviceOfEachOfferedTypeIsAdded() throws Exception {
        Activity screen = start("de.priverex.upb.pairing.type.DeviceTypeSelectorActivity", new Intent());
        shadowOf(screen).clickMenuItem(id("menu_add_demo_device"));
        settle();
        // The menu action with no row chosen only toasts, and the assertNull that follows checks
        // that no activity was started.
        assertEquals(string("err_no_selected_device"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(PairingTestSupport.app()).getNextStartedActivity());

        RecyclerView list = view(screen, "recyclerView");
        assertEquals(OFFERED.length, list.getAdapter().getItemCount());
        for (int i = 0; i < OFFERED.length; i++) {
            View row = row(list, i);
            assertEquals(string(LABELS[i]), ((TextView) row.findViewById(id("list_item_view_first_text_view"))).getText().toString());
            // Selecting the row by click must come before the menu action, because that action
            // adds the chosen device and starts the configuration screen read below.
            row.performClick();
            settle();
            shadowOf(screen).clickMenuItem(id("menu_add_demo_device"));
            settle();
            Intent configure = nextStartedActivity();
            assertEquals("de.priverex.upb.configure.ConfigureActivity", configure.getComponent().getClassName());
            String uid = configure.getStringExtra("uid");
            // The uid extra links the started screen to the device the core now holds.
            Device added = core().device(uid);
            assertEquals(OFFERED[i], added.getType());
            assertEquals(SENSORS[i], added.getSensorType());
            assertTrue(added.getIsDemoDevice());
        }
        // Nine passes give nine devices, which also shows that the first tap with nothing selected
        // did not add one.
        assertEquals(OFFERED.length, core().devices().size());
    }
}
