package de.priverex.upb.pairing;

import static de.priverex.upb.pairing.PairingTestSupport.app;
import static de.priverex.upb.pairing.PairingTestSupport.core;
import static de.priverex.upb.pairing.PairingTestSupport.nextStarted;
import static de.priverex.upb.pairing.PairingTestSupport.row;
import static de.priverex.upb.pairing.PairingTestSupport.settle;
import static de.priverex.upb.pairing.PairingTestSupport.start;
import static de.priverex.upb.pairing.PairingTestSupport.string;
import static de.priverex.upb.pairing.PairingTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import net.grandcentrix.libupb.DeviceType;

import de.priverex.upb.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * J12: the pairing screen scans, lists a device that advertises (played through Robolectric's
 * Bluetooth LE scanner), bonds the chosen one (the bond-state broadcast), adds it and opens its
 * configuration; with nothing found in 5 s it shows the no-devices state; with Bluetooth off it
 * shows that hint, whose switch turns Bluetooth on.
 */
public class PairingTest extends AppTest {
    private static final String PAIRING = "de.priverex.upb.pairing.PairingDeviceActivity";
    private static final String MAC = "C0:FF:EE:00:00:01";

    /** The presenter's scan delay and 5 s timeout run on the computation scheduler. */
    private final TestScheduler time = new TestScheduler();
    private BluetoothAdapter adapter;

    @Before
    public void bluetoothAndLocationOn() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aDeviceThatAdvertisesIsListedBondedAddedAndConfigured() throws Exception {
        Activity screen = start(PAIRING);
        view(screen, "button_search").performClick();
        scanStarted();
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        advertise(MAC, "Kitchen", DeviceType.DIMMER);
        settle();

        RecyclerView list = view(screen, "pairing_activity_list");
        assertEquals(View.VISIBLE, list.getVisibility());
        View device = row(list, 0);
        assertEquals("Kitchen", ((TextView) device.findViewById(PairingTestSupport.id("list_item_view_first_text_view"))).getText().toString());

        device.performClick();
        settle();
        assertEquals(string("pairing_connecting_title"), text(screen, "headline"));
        BluetoothDevice bonded = adapter.getRemoteDevice(MAC);
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bonded)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));

        Intent configure = nextStarted();
        assertEquals("de.priverex.upb.configure.ConfigureActivity", configure.getComponent().getClassName());
        String uid = configure.getStringExtra("uid");
        assertTrue(core().devices().contains(uid));
        assertEquals(DeviceType.DIMMER, core().device(uid).getType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nothingFoundIn5SecondsShowsTheNoDevicesState() throws Exception {
        Activity screen = start(PAIRING);
        view(screen, "button_search").performClick();
        scanStarted();
        assertEquals(string("pairing_searching_text"), text(screen, "body"));

        time.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        assertEquals(string("pairing_not_found_text"), text(screen, "body"));
        assertEquals(string("pairing_search_again"), text(screen, "button_search"));
        assertEquals(View.GONE, view(screen, "pairing_activity_list").getVisibility());
    }

    @Test
    public void bluetoothOffShowsItsHintWhoseSwitchTurnsItOn() throws Exception {
        shadowOf(adapter).setEnabled(false);
        Activity screen = start(PAIRING);
        assertEquals(string("pairing_bluetooth_off_title"), text(screen, "headline"));
        Switch bluetooth = view(screen, "bluetooth_switch");
        assertTrue(bluetooth.isShown());
        assertFalse(bluetooth.isChecked());

        bluetooth.performClick();
        settle();
        assertTrue(adapter.isEnabled());
    }

    private static String text(Activity screen, String view) {
        TextView text = view(screen, view);
        assertEquals(View.VISIBLE, text.getVisibility());
        return text.getText().toString();
    }

    /** Waits until the app's Bluetooth layer scans on the LE scanner. */
    private void scanStarted() throws Exception {
        for (int i = 0; i < 150; i++) {
            settle();
            if (!scans().isEmpty()) return;
        }
        throw new AssertionError("no scan started");
    }

    private ArrayList<ScanCallback> scans() {
        return new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
    }

    /** The device's advertisement: its name and manufacturer data 0x1234 [type, sensor, flags]. */
    private void advertise(String mac, String name, DeviceType type) throws Exception {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        byte[] nameBytes = name.getBytes("US-ASCII");
        byte[] record = new byte[2 + nameBytes.length + 7];
        record[0] = (byte) (1 + nameBytes.length);
        record[1] = 0x09;
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        int m = 2 + nameBytes.length;
        byte[] data = {6, (byte) 0xFF, 0x34, 0x12, (byte) type.ordinal(), 0, 0};
        System.arraycopy(data, 0, record, m, data.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        for (ScanCallback scan : scans()) {
            scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, scanRecord, -50, System.nanoTime()));
        }
        core().idle();
    }
}
