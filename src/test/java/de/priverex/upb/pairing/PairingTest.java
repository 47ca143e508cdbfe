/*
 * Robolectric tests of the Bluetooth pairing screen. They run with a virtual-time RxJava
 * computation scheduler, so the presenter's delays pass only when a test advances them. Most tests
 * start the screen through search, which waits for the app's LE scan to register a callback.
 * advertise then feeds a built scan record to every registered callback, and bondState plays the
 * device's side of bonding by setting the shadow bond state and sending the bond-state broadcast.
 * Assertions read headline, body and button texts through text, which also fails when the view is
 * not visible.
 */
package de.priverex.upb.pairing;

import static de.priverex.upb.pairing.PairingTestSupport.app;
import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.AppTest.descendants;
import static de.priverex.upb.AppTest.nextStartedActivity;
import static de.priverex.upb.pairing.PairingTestSupport.row;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.AppTest.string;
import static de.priverex.upb.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.upbsdk.UPBPreferences;

import de.priverex.upb.AppTest;
import de.priverex.upb.MainActivity;
import de.priverex.upb.overview.OverviewActivity;
import de.priverex.upb.pairing.type.DeviceTypeSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

/**
 * From the app's start, the overview's button opens the pairing screen, which scans, lists a
 * device that advertises (played through Robolectric's Bluetooth LE scanner), bonds the chosen one
 * (the bond-state broadcast), adds it and opens its configuration, and the overview lists it; with
 * nothing found in 5 s it shows the no-devices state; with Bluetooth off it shows that hint, whose
 * switch turns Bluetooth on, and once it is on the search shows. Then the rules it rests on: a
 * device bonded before is added without a new bond, a refused bond is tried three more times
 * before it fails, devices that leave show the lost state, location off shows its hint until the
 * screen is back with location on, back stops a search before it closes.
 */
public class PairingTest extends AppTest {
    /**
     * Class name the overview's button must start, compared as a string with the started intent.
     */
    private static final String PAIRING = "de.priverex.upb.pairing.PairingDeviceActivity";
    /**
     * Address of the single advertised device. advertise and bondState both look it up on the
     * adapter, so bondState always acts on this device.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";

    /** The presenter's scan delay and 5 s timeout run on the computation scheduler. */
    private final TestScheduler time = new TestScheduler();
    /**
     * Returned by readyToScan before each test. Its shadow also yields the LE scanner, whose
     * registered callbacks count as running scans.
     */
    private BluetoothAdapter adapter;

    @Before
    public void bluetoothAndLocationOn() {
        // Set before any screen starts, so the presenter's timers are scheduled on time and never
        // fire by themselves.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        adapter = readyToScan();
    }

    @After
    public void resetSchedulers() {
        // Drops the handler so that later tests get real schedulers back.
        RxJavaPlugins.reset();
    }

    @Test
    public void aDeviceThatAdvertisesIsListedBondedAddedAndConfigured() throws Exception {
        // Accepting the privacy policy first lets the start screen go on to the overview.
        new UPBPreferences(app()).setPrivacyPolicyAcceptance(true);
        // MainActivity is set up only for the intent it starts, and the overview is built from
        // that intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity overview = Robolectric.buildActivity(OverviewActivity.class, nextStartedActivity(3000)).setup().get();
        settle();
        view(overview, "fab").performClick();
        Intent pairing = nextStartedActivity();
        assertEquals(PAIRING, pairing.getComponent().getClassName());
        // A started intent is not run on its own here, so the pairing screen is built from it.
        Activity screen = Robolectric.buildActivity(PairingDeviceActivity.class, pairing).setup().get();
        search(screen);
        // One dimmer named Kitchen is reported to every running scan.
        advertise(MAC, "Kitchen", DeviceType.DIMMER);
        settle();

        RecyclerView list = view(screen, "pairing_activity_list");
        assertEquals(View.VISIBLE, list.getVisibility());
        View device = row(list, 0);
        assertEquals("Kitchen", ((TextView) device.findViewById(AppTest.id("list_item_view_first_text_view"))).getText().toString());

        device.performClick();
        settle();
        // A tap on an unbonded device shows the connecting state and then waits for the bond
        // broadcast.
        assertEquals(string("pairing_connecting_title"), text(screen, "headline"));
        // The bonded broadcast completes pairing: the device is added, configuration opens and the
        // pairing screen finishes.
        bondState(BluetoothDevice.BOND_BONDED);

        Intent configure = nextStartedActivity();
        assertEquals("de.priverex.upb.configure.ConfigureActivity", configure.getComponent().getClassName());
        String uid = configure.getStringExtra("uid");
        assertTrue(core().devices().contains(uid));
        assertEquals(DeviceType.DIMMER, core().device(uid).getType());
        assertTrue(screen.isFinishing());
        // Five rounds of settling plus 50 ms of main-looper time each give the overview's list
        // time to show the newly added device.
        for (int i = 0; i < 5; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(shownTexts(view(overview, "devicesList")).contains("Kitchen"));
    }

    @Test
    public void nothingFoundIn5SecondsShowsTheNoDevicesState() throws Exception {
        Activity screen = start(PAIRING, new Intent());
        search(screen);
        assertEquals(string("pairing_searching_text"), text(screen, "body"));

        // search has already advanced 500 ms, so 4500 more brings virtual time to 500 + 4500 =
        // 5000 ms since the tap, the 5 s after which the not-found state shows.
        time.advanceTimeBy(4500, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(string("pairing_not_found_text"), text(screen, "body"));
        assertEquals(string("pairing_search_again"), text(screen, "button_search"));
        assertEquals(View.GONE, view(screen, "pairing_activity_list").getVisibility());

        // The no-devices state offers demos, and its button opens the device type selector.
        view(screen, "button_demo").performClick();
        assertEquals(DeviceTypeSelectorActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothOffShowsItsHintWhoseSwitchTurnsItOnAndTheSearchFollows() throws Exception {
        // With Bluetooth off at start, the screen opens on its hint instead of the search.
        shadowOf(adapter).setEnabled(false);
        Activity screen = start(PAIRING, new Intent());
        assertEquals(string("pairing_bluetooth_off_title"), text(screen, "headline"));
        Switch bluetooth = view(screen, "bluetooth_switch");
        assertTrue(bluetooth.isShown());
        assertFalse(bluetooth.isChecked());

        // The switch turns the adapter on. The state-changed broadcast that Android would send is
        // played by hand below, and after it the switch hides and search is offered.
        bluetooth.performClick();
        settle();
        assertTrue(adapter.isEnabled());
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        settle();
        assertFalse(bluetooth.isShown());
        assertEquals(string("pairing_search"), text(screen, "button_search"));
    }

    @Test
    public void aBondRefusedAfterThreeRetriesShowsTheFailureAndAddsNothing() throws Exception {
        Activity screen = start(PAIRING, new Intent());
        search(screen);
        advertise(MAC, "Kitchen", DeviceType.DIMMER);
        settle();
        row(view(screen, "pairing_activity_list"), 0).performClick();
        settle();

        // Each of three refusals, each followed by 500 ms on the main looper, keeps the connecting
        // state because the bond is tried again.
        for (int i = 0; i < 3; i++) {
            bondState(BluetoothDevice.BOND_NONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle();
            assertEquals(string("pairing_connecting_title"), text(screen, "headline"));
        }
        // The fourth refusal (the first try plus three retries) ends in the failure result.
        // Nothing is added and the screen stays open.
        bondState(BluetoothDevice.BOND_NONE);
        settle();
        assertEquals(string("pairing_result_title"), text(screen, "headline"));
        assertEquals(string("pairing_not_found_text"), text(screen, "body"));
        assertTrue(core().devices().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDeviceBondedBeforeIsAddedWithoutANewBond() throws Exception {
        Activity screen = start(PAIRING, new Intent());
        search(screen);
        advertise(MAC, "Kitchen", DeviceType.DIMMER);
        settle();
        // The bond state is set before the tap and without a broadcast. The tap therefore finds
        // the device already bonded and adds it with no bondState call.
        shadowOf(adapter.getRemoteDevice(MAC)).setBondState(BluetoothDevice.BOND_BONDED);
        row(view(screen, "pairing_activity_list"), 0).performClick();

        Intent configure = nextStartedActivity();
        assertEquals("de.priverex.upb.configure.ConfigureActivity", configure.getComponent().getClassName());
        assertTrue(core().devices().contains(configure.getStringExtra("uid")));
    }

    @Test
    public void devicesThatGoOutOfRangeShowTheLostState() throws Exception {
        Activity screen = start(PAIRING, new Intent());
        search(screen);
        advertise(MAC, "Kitchen", DeviceType.SWITCH);
        settle();
        assertEquals(View.VISIBLE, view(screen, "pairing_activity_list").getVisibility());

        // The core reports the device as gone, so the screen switches to the lost state and hides
        // the list.
        core().lose(MAC);
        settle();
        assertEquals(string("pairing_lost_title"), text(screen, "headline"));
        assertEquals(View.GONE, view(screen, "pairing_activity_list").getVisibility());
    }

    @Test
    public void locationOffShowsItsHintUntilItIsOnWhenTheScreenIsBack() throws Exception {
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Location off at start shows its hint and hides the search button.
        shadowOf(location).setLocationEnabled(false);
        Activity screen = start(PAIRING, new Intent());
        assertEquals(string("pairing_location_off_title"), text(screen, "headline"));
        assertEquals(View.GONE, view(screen, "button_search").getVisibility());

        // A handler for the location settings action is registered before the button is tapped, so
        // the intent has an activity to resolve to.
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.settings";
        handler.activityInfo.name = "com.android.settings.LocationSettings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(settings, handler);
        view(screen, "button_location_settings").performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());

        shadowOf(location).setLocationEnabled(true);
        // The screen rechecks location when it regains window focus. That is how the return from
        // the settings screen is played here.
        screen.onWindowFocusChanged(true);
        settle();
        assertEquals(string("pairing_idle_text"), text(screen, "body"));
        assertEquals(string("pairing_search"), text(screen, "button_search"));
    }

    @Test
    public void backStopsTheSearchFirstAndThenCloses() throws Exception {
        Activity screen = start(PAIRING, new Intent());
        search(screen);
        // The first back during a search stops the search and keeps the screen open.
        screen.onBackPressed();
        settle();
        assertEquals(string("pairing_idle_text"), text(screen, "body"));
        assertFalse(screen.isFinishing());

        // After 5 s of virtual time the stopped search has no timeout left to fire, so the body
        // stays idle instead of showing not found.
        time.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        assertEquals(string("pairing_idle_text"), text(screen, "body"));
        // Back with no search running closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Texts of the shown TextViews below view, used to find the new device's name in the
     * overview's list.
     */
    private static List<String> shownTexts(View view) {
        return descendants(view).stream().filter(v -> v instanceof TextView && v.isShown())
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    /**
     * Asserts visibility first, so a hidden view that holds the right text still fails.
     */
    private static String text(Activity screen, String view) {
        TextView text = view(screen, view);
        assertEquals(View.VISIBLE, text.getVisibility());
        return text.getText().toString();
    }

    /**
     * Taps search once the scan of the app's start runs, waits until the app's Bluetooth layer
     * scans again on the LE scanner, and lets the presenter's 500 ms pass.
     */
    private void search(Activity screen) throws Exception {
        // An empty before lets any registered callback count, so this returns the scan that is
        // already running before the tap.
        ArrayList<ScanCallback> before = scanning(new ArrayList<>());
        view(screen, "button_search").performClick();
        // Returns only once a callback outside that snapshot appears, which is the scan the tap
        // started.
        scanning(before);
        // The presenter's 500 ms delay runs on the virtual scheduler and passes only here.
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Waits until the LE scanner has a scan that is not one of before. */
    private ArrayList<ScanCallback> scanning(ArrayList<ScanCallback> before) throws Exception {
        // Up to 150 settles. A scan that never starts ends in an AssertionError instead of a hang.
        for (int i = 0; i < 150; i++) {
            settle();
            ArrayList<ScanCallback> now = scans();
            // An empty list never counts, and neither does a list whose callbacks were all present
            // before.
            if (!now.isEmpty() && !before.containsAll(now)) return now;
        }
        throw new AssertionError("no scan started");
    }

    /** The device's part of bonding: its new bond state, broadcast as Android does. */
    private void bondState(int state) {
        // Uses the same address that advertise used for the listed device.
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setBondState(state);
        // The broadcast carries both the device and the new state, the extras Android's bond-state
        // broadcast has.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    private ArrayList<ScanCallback> scans() {
        // Copied, so that later registrations or removals do not change the lists held by search
        // and scanning.
        return new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
    }

    /** The device's advertisement: its name and manufacturer data 0x1234 [type, sensor, flags]. */
    private void advertise(String mac, String name, DeviceType type) throws Exception {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        byte[] nameBytes = name.getBytes("US-ASCII");
        // Record length is two header bytes for the name field, then the name, then seven
        // manufacturer bytes. For Kitchen that is 2 + 7 + 7 = 16.
        byte[] record = new byte[2 + nameBytes.length + 7];
        // A field's length byte counts its type byte plus its data, so Kitchen's is 1 + 7 = 8.
        record[0] = (byte) (1 + nameBytes.length);
        record[1] = 0x09;
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        int m = 2 + nameBytes.length;
        // The leading 6 counts the six bytes after it. The type byte is the enum's ordinal, so
        // reordering DeviceType changes what is advertised.
        byte[] data = {6, (byte) 0xFF, 0x34, 0x12, (byte) type.ordinal(), 0, 0};
        System.arraycopy(data, 0, record, m, data.length);
        // ScanRecord's parser is not public API, so it is called by reflection to build the record
        // from these bytes.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        // Every running scan gets the same result, with a fixed signal strength of -50 and the
        // current time.
        for (ScanCallback scan : scans()) {
            scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, scanRecord, -50, System.nanoTime()));
        }
        core().idle();
    }
}
