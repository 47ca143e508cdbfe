/*
 * Tests the screen that sets the MAC address of a linked sensor, held in the GN_HTS_MAC_ADDRESS
 * parameter. The screen gets the device uid and that parameter in serializable form, built by
 * intent. Its toolbar's save item shows only when a valid address is typed or a seen sensor is
 * chosen. Saving writes the address back, and macOf reads it from the device's edited
 * configuration.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.configure.ConfigureTestSupport.demoDevice;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.configure.ConfigureTestSupport.type;
import static de.priverex.upb.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import androidx.appcompat.widget.Toolbar;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.Parameter;
import net.grandcentrix.libupb.ParameterId;
import net.grandcentrix.upbsdk.ext.ConfigurableDeviceExtKt;
import net.grandcentrix.upbsdk.ext.ParameterExtKt;

import org.junit.Test;

/**
 * A sensor is linked by its MAC address, typed (a bad one is refused) or chosen from the list
 * of sensors the phone sees.
 */
public class SensorLinkTest extends AppTest {
    private static final String SENSOR_ACTIVITY = "de.priverex.upb.configure.sensor.SensorActivity";

    @Test
    public void aTypedMacIsCheckedBeforeItCanBeSaved() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        Activity screen = start(SENSOR_ACTIVITY, intent(uid));

        // 12:34:zz is refused and the save item stays hidden; a full colon-separated address makes
        // it visible.
        type(screen, "sensor_mac_address", "12:34:zz");
        assertFalse("a bad MAC address can't be saved", save(screen).isVisible());
        type(screen, "sensor_mac_address", "AA:BB:CC:DD:EE:01");
        assertTrue(save(screen).isVisible());
        screen.onOptionsItemSelected(save(screen));
        settle();

        // The address is stored without separators: AA:BB:CC:DD:EE:01 becomes AABBCCDDEE01.
        assertEquals("AABBCCDDEE01", macOf(uid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSensorIsChosenFromTheList() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        // The core is told that a sensor advertises before the screen starts, so the list already
        // holds it when the screen opens and save is visible at once.
        core().advertise("C0:FF:EE:00:00:07", "Thermo", null, null, false);
        settle();
        Activity screen = start(SENSOR_ACTIVITY, intent(uid));

        assertTrue("the first sensor seen is chosen", save(screen).isVisible());
        screen.onOptionsItemSelected(save(screen));
        settle();

        // The chosen sensor's C0:FF:EE:00:00:07 is likewise stored as twelve characters without
        // colons.
        assertEquals("C0FFEE000007", macOf(uid));
    }

    /**
     * The screen is handed the device's current MAC parameter as its parameter extra.
     */
    private static Intent intent(String uid) throws Exception {
        Parameter macs = ConfigurableDeviceExtKt.findParameter(edited(uid), ParameterId.GN_HTS_MAC_ADDRESS);
        return new Intent().putExtra("uid", uid).putExtra("parameter", ParameterExtKt.toSerializableParameter(macs));
    }

    private static String macOf(String uid) throws Exception {
        return ConfigurableDeviceExtKt.findParameter(edited(uid), ParameterId.GN_HTS_MAC_ADDRESS).getValue().getStringValue();
    }

    private static MenuItem save(Activity activity) {
        Toolbar toolbar = view(activity, "toolbar");
        return toolbar.getMenu().findItem(id("saveSensor"));
    }
}
