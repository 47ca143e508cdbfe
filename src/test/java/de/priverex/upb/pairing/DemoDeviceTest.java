package de.priverex.upb.pairing;

import static de.priverex.upb.pairing.PairingTestSupport.core;
import static de.priverex.upb.pairing.PairingTestSupport.id;
import static de.priverex.upb.pairing.PairingTestSupport.nextStarted;
import static de.priverex.upb.pairing.PairingTestSupport.row;
import static de.priverex.upb.pairing.PairingTestSupport.settle;
import static de.priverex.upb.pairing.PairingTestSupport.start;
import static de.priverex.upb.pairing.PairingTestSupport.string;
import static de.priverex.upb.pairing.PairingTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import net.grandcentrix.libupb.DeviceType;

import de.priverex.upb.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: each demo device type the selector offers is added as a device of its type, and its
 * configuration opens; adding with nothing chosen only says so.
 */
public class DemoDeviceTest extends AppTest {
    private static final DeviceType[] OFFERED = {DeviceType.DIMMER, DeviceType.BLIND, DeviceType.SWITCH,
            DeviceType.DIMMER, DeviceType.DIMMER, DeviceType.SWITCH, DeviceType.SWITCH, DeviceType.IMPULSE,
            DeviceType.IMPULSE};

    @Test
    public void aDemoDeviceOfEachOfferedTypeIsAdded() throws Exception {
        Activity screen = start("de.priverex.upb.pairing.type.DeviceTypeSelectorActivity");
        shadowOf(screen).clickMenuItem(id("menu_add_demo_device"));
        settle();
        assertEquals(string("err_no_selected_device"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(PairingTestSupport.app()).getNextStartedActivity());

        RecyclerView list = view(screen, "recyclerView");
        assertEquals(OFFERED.length, list.getAdapter().getItemCount());
        for (int i = 0; i < OFFERED.length; i++) {
            row(list, i).performClick();
            settle();
            shadowOf(screen).clickMenuItem(id("menu_add_demo_device"));
            settle();
            Intent configure = nextStarted();
            assertEquals("de.priverex.upb.configure.ConfigureActivity", configure.getComponent().getClassName());
            String uid = configure.getStringExtra("uid");
            assertEquals(OFFERED[i], core().device(uid).getType());
        }
        assertEquals(OFFERED.length, core().devices().size());
    }
}
