/*
 * Tests of the configure screen: each makes a demo device through the core, opens the screen with
 * configure(uid) or a hand-built intent, drives its rows, dialogs and menu, and then checks the
 * views, the activity the screen starts, or the core. The core is read in two places:
 * committedConfiguration() for what was saved and edited() for the copy the screen is changing, so
 * a test can tell a pending edit from a saved one. The helpers build on each other: rename() calls
 * nameDialog(), which clicks a row on a screen that configure() opened. Each UI action is followed
 * by settle() before its result is read.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.configure.ConfigureTestSupport.demoDevice;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.priverex.upb.AppTest;
import de.priverex.upb.overview.OverviewActivity;
import de.priverex.upb.util.ListItemView;
import de.priverex.upb.configure.pin.CheckPin;
import de.priverex.upb.configure.pin.PinActivity;
import de.priverex.upb.configure.pin.PinConfirmedState;
import de.priverex.upb.configure.room.RoomActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import androidx.activity.FirmwareScreenState;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.upbsdk.SharedLib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The configure screen shows the device; a new name is saved with commit or dropped with
 * discard; a name is ASCII of at most 30 bytes; removing asks first.
 */
public class ConfigureDeviceTest extends AppTest {

    @Test
    public void showsTheDeviceAndSavesANewName() throws Exception {
        // The committed name is read before the screen opens, so it can be compared with the name
        // row's subtitle and with the name after the edit.
        String uid = demoDevice(DeviceType.SWITCH);
        String name = core().committedConfiguration(uid).getName();
        Activity screen = configure(uid);

        assertEquals(name, ((ListItemView) view(screen, "config_device_name")).getSubtitle());
        assertEquals("Switch", ((ListItemView) view(screen, "config_device_type")).getSubtitle());
        // A new demo device is expected to show the default-room text in its room row.
        assertEquals(string("room_default"), ((ListItemView) view(screen, "config_room")).getSubtitle());
        // The rename alone only changes the edited configuration, as the discard test shows;
        // choosing action_update is what makes it reach the committed one.
        rename(screen, uid, "Hall light");
        Toolbar toolbar = view(screen, "toolbar");
        // The menu item is looked up in the toolbar's own menu and passed straight to
        // onOptionsItemSelected, rather than being clicked.
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(id("action_update")));
        settle();

        assertEquals("Hall light", core().committedConfiguration(uid).getName());
    }

    @Test
    public void discardKeepsTheCommittedName() throws Exception {
        String uid = demoDevice(DeviceType.DIMMER);
        String name = core().committedConfiguration(uid).getName();
        Activity screen = configure(uid);

        rename(screen, uid, "Desk lamp");
        // Before leaving, the edited configuration already holds the new name while the committed
        // one does not.
        assertEquals("Desk lamp", edited(uid).getName());
        // Pressing back discards the edit: afterwards the committed and the edited name both equal
        // the original, so the edited copy is reset rather than just left uncommitted.
        screen.onBackPressed();
        settle();

        assertEquals(name, core().committedConfiguration(uid).getName());
        assertEquals(name, edited(uid).getName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNameIsAsciiOfAtMostThirtyBytes() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        View dialog = nameDialog(configure(uid), uid, "Lamp");
        EditText field = dialog.findViewById(id("DeviceName_EditText"));
        Button save = dialog.findViewById(id("DeviceName_PositiveButton"));

        // "Küche" is 6 bytes in UTF-8, well under 30, so only the ASCII rule can disable the
        // button here.
        field.setText("Küche");
        settle();
        assertFalse("a name with a character outside ASCII can't be saved", save.isEnabled());
        // 26 letters and 5 digits make 31 ASCII bytes, one over the limit; the next line drops the
        // "5", giving exactly 30, which is accepted.
        field.setText("abcdefghijklmnopqrstuvwxyz12345");
        settle();
        assertFalse("a name of 31 bytes can't be saved", save.isEnabled());
        field.setText("abcdefghijklmnopqrstuvwxyz1234");
        settle();
        assertTrue(save.isEnabled());
    }

    @Test
    public void removingAsksThenRemovesTheDevice() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        FragmentActivity screen = (FragmentActivity) configure(uid);
        view(screen, "config_remove").performClick();
        settle();
        // The confirmation is a DialogFragment under the tag "RemoveDeviceFragment"; the device
        // must still exist until its positive button is pressed.
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RemoveDeviceFragment");

        assertTrue(core().devices().contains(uid));
        ask.getDialog().findViewById(id("RemoveDevice_PositiveButton")).performClick();
        settle();
        assertFalse(core().devices().contains(uid));
        // After the removal the screen starts the overview.
        assertEquals(OverviewActivity.class.getName(), nextStartedActivity(3000).getComponent().getClassName());
    }

    @Test
    public void theRoomRowAndThePinSwitchOpenTheirScreens() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        Activity screen = configure(uid);

        view(screen, "config_room").performClick();
        Intent rooms = nextStartedActivity(3000);
        assertEquals(RoomActivity.class.getName(), rooms.getComponent().getClassName());
        // The room screen receives the device uid as "mac_address" and, for a device that is in no
        // room yet, the string "0" as "room_uid".
        assertEquals(uid, rooms.getStringExtra("mac_address"));
        assertEquals("0", rooms.getStringExtra("room_uid"));

        Switch uiPin = view(screen, "config_ui_pin_switch");
        assertFalse("no configuration PIN yet", uiPin.isChecked());
        // Turning on the UI PIN switch starts the PIN pad in PinConfirmedState mode, so a new PIN
        // is set and confirmed.
        uiPin.setChecked(true);
        Intent pad = nextStartedActivity(3000);
        assertEquals(PinActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals(PinConfirmedState.INSTANCE, pad.getSerializableExtra("pin_mode"));
    }

    @Test
    public void leavingAnInitialConfigurationRemovesTheNewDevice() throws Exception {
        String uid = demoDevice(DeviceType.BLIND);
        // Unlike configure(), the third argument is true here, which the test treats as an initial
        // configuration: backing out removes the device instead of only discarding the edit.
        Activity screen = start("de.priverex.upb.configure.ConfigureActivity",
                FirmwareScreenState.configureIntent(RuntimeEnvironment.getApplication(), uid, true, false));

        screen.onBackPressed();
        settle();
        assertFalse(core().devices().contains(uid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeviceWithAConfigurationPinAsksForItFirst() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        // Sets a configuration PIN through the PIN pad itself: the same PIN is typed and submitted
        // twice, once to enter it and once to confirm it.
        Activity pad = start("de.priverex.upb.configure.pin.PinActivity", new Intent()
                .putExtra("pin_mode", PinConfirmedState.INSTANCE).putExtra("device_uid", uid));
        for (String pin : new String[] {"112233", "112233"}) {
            ((EditText) view(pad, "pin_text")).setText(pin);
            settle();
            view(pad, "pin_submit").performClick();
            settle();
        }
        // Commits the device through the SDK and blocks until that finishes, so the PIN is
        // committed before the screen reopens.
        SharedLib.INSTANCE.sdk().commitDevice(uid).blockingAwait();

        // With a PIN committed, opening the screen first starts the PIN pad in CheckPin mode, and
        // the intent carries the expected PIN to compare against.
        configure(uid);
        Intent check = nextStartedActivity(3000);
        assertEquals(PinActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("112233", ((CheckPin) check.getSerializableExtra("pin_mode")).getCorrectPin());
    }

    /** The configure screen as the detail screen's menu opens it. */
    private static Activity configure(String uid) throws Exception {
        // Both flags are false here, the case that opens an already set-up device; the leaving
        // test passes true as the third to get an initial configuration.
        return start("de.priverex.upb.configure.ConfigureActivity",
                FirmwareScreenState.configureIntent(RuntimeEnvironment.getApplication(), uid, false, false));
    }

    /** The name row of the general tab opens the name dialog. */
    private static View nameDialog(Activity screen, String uid, String name) throws Exception {
        // The name dialog is found by its fragment tag after the click; the decor view of its
        // window is returned so callers can look up the dialog's own views by id.
        view(screen, "config_device_name").performClick();
        settle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("DeviceNameFragment");
        assertNotNull("the name dialog opens", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void rename(Activity screen, String uid, String name) throws Exception {
        // settle() runs after typing, before the click, because the positive button's enabled
        // state follows the text, as the ASCII test shows.
        View dialog = nameDialog(screen, uid, name);
        ((EditText) dialog.findViewById(id("DeviceName_EditText"))).setText(name);
        settle();
        dialog.findViewById(id("DeviceName_PositiveButton")).performClick();
        settle();
    }
}
