/*
 * Drives the PIN activity in the four modes picked by the pin_mode extra: setting a PIN
 * (PinConfirmedState), checking one (CheckPin), changing one (ChangeConfigPin) and removing one
 * (RemoveConfigPin). Each test types into pin_text and presses pin_submit. It then reads the
 * pin_error text, whether the screen finishes, or the UI PIN that the core keeps for the device
 * through edited. The check, change and remove modes carry the current PIN in their mode object,
 * and the typed digits are compared with it.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.configure.ConfigureTestSupport.click;
import static de.priverex.upb.configure.ConfigureTestSupport.demoDevice;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.configure.ConfigureTestSupport.type;
import static de.priverex.upb.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import de.priverex.upb.configure.pin.ChangeConfigPin;
import de.priverex.upb.configure.pin.CheckPin;
import de.priverex.upb.configure.pin.PinConfirmedState;
import de.priverex.upb.configure.pin.RemoveConfigPin;

import net.grandcentrix.libupb.DeviceType;

import org.junit.Test;

/**
 * The PIN pad sets a configuration PIN of 6 digits with its repeat and checks a PIN.
 */
public class PinPadTest extends AppTest {
    /**
     * Full class name handed to start, with the mode and device uid as extras.
     */
    private static final String PIN_ACTIVITY = "de.priverex.upb.configure.pin.PinActivity";

    @Test
    public void setsTheConfigurationPinWithItsRepeat() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        Activity pad = start(PIN_ACTIVITY, new Intent()
                .putExtra("pin_mode", PinConfirmedState.INSTANCE).putExtra("device_uid", uid));

        type(pad, "pin_text", "12345");
        // Five digits leave the submit button disabled; the sixth enables it, so the first 123456
        // is taken as the new PIN.
        assertFalse("a PIN of 5 digits can't be submitted", ((Button) view(pad, "pin_submit")).isEnabled());
        type(pad, "pin_text", "123456");
        click(pad, "pin_submit");

        // The second entry is the repeat: 654321 differs from 123456, so pin_mismatch shows and
        // the screen stays open.
        type(pad, "pin_text", "654321");
        click(pad, "pin_submit");
        assertEquals(string("pin_mismatch"), ((TextView) view(pad, "pin_error")).getText().toString());
        assertFalse(pad.isFinishing());

        // Typing 123456 again completes the repeat and finishes the screen, which shows that the
        // first entry is kept after a mismatch rather than asked for anew.
        type(pad, "pin_text", "123456");
        click(pad, "pin_submit");
        assertTrue(pad.isFinishing());
        assertEquals("123456", edited(uid).getUiPin());
    }

    @Test
    public void aWrongPinFailsTheCheck() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER);
        // CheckPin carries the PIN to compare against, 246810; both flags stay false in this test.
        Activity pad = start(PIN_ACTIVITY, new Intent()
                .putExtra("pin_mode", new CheckPin("246810", false, false)).putExtra("device_uid", uid));

        type(pad, "pin_text", "111111");
        click(pad, "pin_submit");
        assertEquals(string("pin_wrong"), ((TextView) view(pad, "pin_error")).getText().toString());
        assertFalse(pad.isFinishing());

        type(pad, "pin_text", "246810");
        click(pad, "pin_submit");
        assertTrue(pad.isFinishing());
        // A correct check ends with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }

    @Test
    public void aPinIsChangedAfterTheOldOneAndRemovedWithIt() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        Activity pad = start(PIN_ACTIVITY, new Intent()
                .putExtra("pin_mode", new ChangeConfigPin("246810")).putExtra("device_uid", uid));
        // A wrong old PIN is refused first; the loop then enters the old PIN, the new one and its
        // repeat, in that order.
        type(pad, "pin_text", "000000");
        click(pad, "pin_submit");
        assertEquals(string("pin_wrong"), ((TextView) view(pad, "pin_error")).getText().toString());
        for (String pin : new String[] {"246810", "135790", "135790"}) {
            type(pad, "pin_text", pin);
            click(pad, "pin_submit");
        }
        assertEquals("135790", edited(uid).getUiPin());

        // A fresh screen in remove mode is given the PIN just set; entering it finishes the screen
        // and leaves the device with an empty UI PIN.
        Activity remove = start(PIN_ACTIVITY, new Intent()
                .putExtra("pin_mode", new RemoveConfigPin("135790")).putExtra("device_uid", uid));
        type(remove, "pin_text", "135790");
        click(remove, "pin_submit");
        assertTrue(remove.isFinishing());
        assertEquals("", edited(uid).getUiPin());
    }
}
