package de.priverex.upb.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.firmware.UpdateConfirmationFragment;

import de.priverex.upb.AppTest;
import de.priverex.upb.R;
import de.priverex.upb.detail.switches.SwitchDetailActivity;
import de.priverex.upb.firmware.dfu.DfuService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import net.grandcentrix.libupb.AddDeviceSuccessHandler;
import net.grandcentrix.libupb.ConnectionStatus;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.GenericErrorHandler;
import net.grandcentrix.libupb.SensorType;
import net.grandcentrix.libupb.standin.InMemoryCore;
import net.grandcentrix.upbsdk.SharedLib;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The firmware update of a paired sensor, started as the detail screen's update dialog starts it:
 * the configuration is exported, the device is set to DFU mode, the app scans for its DFU address, and the
 * DFU service is started with the sensor type's boot loader, then (5 s after that stage) its application.
 * The device's part is played through the LE scanner (the DFU address advertising) and the Nordic DFU
 * library's progress broadcasts; on completion the configuration is imported back and the idle screen shows.
 */
public class FirmwareUpdateTest extends AppTest {
    private static final String MAC = "C0:FF:EE:00:00:41";
    private static final String DFU_MAC = "C0:FF:EE:00:00:42";

    /** The delay between the two images runs on the computation scheduler. */
    private final TestScheduler time = new TestScheduler();
    private InMemoryCore core;
    private BluetoothAdapter adapter;
    private String uid;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void aPairedSensorInReach() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        adapter = readyToScan();

        SharedLib.INSTANCE.sdk().getVersionName();
        core = InMemoryCore.current();
        core.advertise(MAC, "Sensor", DeviceType.SWITCH, SensorType.MOTION_DETECTOR_11, true);
        core.idle();
        core.getDeviceManager().addDevice(MAC, new AddDeviceSuccessHandler() {
            @Override
            public void onDeviceAdded(String added) {
            }
        }, new GenericErrorHandler() {
            @Override
            public void onError(int errorCode) {
                throw new AssertionError("not paired: " + errorCode);
            }
        });
        for (int i = 0; i < 100 && core.getDeviceManager().getDeviceUid(MAC) == null; i++) Thread.sleep(20);
        uid = core.getDeviceManager().getDeviceUid(MAC);
        // paired, it advertises that a firmware update is available
        core.advertise(MAC, "Sensor", DeviceType.SWITCH, SensorType.MOTION_DETECTOR_11, true);
        settle();
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** The detail screen offers the update the device advertises; confirming it starts the update screen. */
    private UpdateFirmwareActivity open() throws Exception {
        FragmentActivity detail = Robolectric.buildActivity(SwitchDetailActivity.class,
                new Intent(app(), SwitchDetailActivity.class).putExtra("uid", uid)).setup().get();
        settle();
        DialogFragment offer = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(UpdateConfirmationFragment.class.getSimpleName());
        assertNotNull("no update offered", offer);
        offer.requireView().findViewById(R.id.btn_positive).performClick();
        Intent update = nextStartedActivity(3000);
        assertEquals(UpdateFirmwareActivity.class.getName(), update.getComponent().getClassName());
        UpdateFirmwareActivity activity = Robolectric.buildActivity(UpdateFirmwareActivity.class, update).setup().get();
        settle();
        return activity;
    }

    private ArrayList<ScanCallback> scans() {
        return new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
    }

    /** The device in its boot loader advertises under its DFU address (no manufacturer data). */
    private void advertiseDfu() throws Exception {
        for (int i = 0; i < 100 && scans().isEmpty(); i++) settle();
        BluetoothDevice device = adapter.getRemoteDevice(DFU_MAC);
        shadowOf(device).setName("DfuTarg");
        byte[] name = "DfuTarg".getBytes("US-ASCII");
        byte[] record = new byte[2 + name.length];
        record[0] = (byte) (1 + name.length);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        for (ScanCallback scan : scans()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, scanRecord, -50, System.nanoTime()));
        }
        settle();
    }

    /** What the DFU service broadcasts: a percentage or one of its PROGRESS_ states. */
    private void progress(int data) throws Exception {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, DFU_MAC).putExtra(DfuBaseService.EXTRA_DATA, data)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1));
        settle();
    }

    private void error(int code) throws Exception {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, DFU_MAC).putExtra(DfuBaseService.EXTRA_DATA, code)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        settle();
    }

    /** The DFU service the app started, with its firmware file and address. */
    /** The image runs to its end. */
    private void completed() throws Exception {
        progress(100);
        progress(DfuBaseService.PROGRESS_COMPLETED);
    }

    private void started(int firmware) {
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull("no DFU service started", service);
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(DFU_MAC, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(firmware, service.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0));
    }

    @Test
    public void updatesTheFirmwareAndImportsTheConfigurationBack() throws Exception {
        UpdateFirmwareActivity activity = open();
        // exported, then DFU mode: the device leaves for its boot loader
        String exported = new String(Files.readAllBytes(new File(activity.getStoragePath()).toPath()), "UTF-8");
        assertTrue(exported, exported.contains(uid));
        assertEquals(ConnectionStatus.UNAVAILABLE, core.device(uid).getStatus());

        advertiseDfu();
        started(R.raw.firmware_bootloader_detector);
        ProgressBar bar = activity.findViewById(R.id.progress);
        progress(50);
        // the boot loader is the first tenth; back does not leave a running update
        assertFalse(bar.isIndeterminate());
        assertEquals(5, bar.getProgress());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        completed();

        time.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        started(R.raw.firmware_application_detector);
        progress(50);
        assertEquals(55, bar.getProgress());
        completed();

        // the configuration exported before is imported back (the app's log records it), then the idle screen
        assertTrue(log().contains("importObjects done"));
        assertEquals(activity.getString(R.string.firmware_done_title), text(activity, R.id.headline));
        // restart: the app scans again (the update stopped discovery) and the screen closes
        assertTrue(scans().isEmpty());
        activity.findViewById(R.id.dfu_restart).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertFalse(scans().isEmpty());
    }

    @Test
    public void aBootLoaderThatDropsTheConnectionIsFollowedByTheApplication() throws Exception {
        UpdateFirmwareActivity activity = open();
        advertiseDfu();
        started(R.raw.firmware_bootloader_detector);
        error(520);
        time.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        started(R.raw.firmware_application_detector);
        assertEquals(activity.getString(R.string.firmware_update_title), text(activity, R.id.headline));
    }

    @Test
    public void bluetoothSwitchedOffDuringTheUpdateShowsTheErrorScreen() throws Exception {
        UpdateFirmwareActivity activity = open();
        advertiseDfu();
        started(R.raw.firmware_bootloader_detector);
        shadowOf(adapter).setEnabled(false);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        settle();
        assertEquals(activity.getString(R.string.firmware_error_title), text(activity, R.id.headline));
        // with Bluetooth off the error screen says so; close leaves it
        assertTrue(shown(activity, R.id.dfu_error_hint));
        activity.findViewById(R.id.dfu_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDfuErrorShowsTheErrorScreen() throws Exception {
        UpdateFirmwareActivity activity = open();
        advertiseDfu();
        started(R.raw.firmware_bootloader_detector);
        progress(30);
        error(DfuBaseService.ERROR_FILE_INVALID);

        assertEquals(activity.getString(R.string.firmware_error_title), text(activity, R.id.headline));
        assertEquals(MAC, text(activity, R.id.dfu_error_mac));
        assertEquals("Sensor", text(activity, R.id.dfu_error_name));
        // no leftover progress or done button, and no Bluetooth hint while Bluetooth is on
        for (int id : new int[] {R.id.progress, R.id.dfu_status, R.id.dfu_progress_text, R.id.dfu_restart, R.id.dfu_error_hint}) {
            assertFalse(shown(activity, id));
        }

        // trying again scans for the boot loader again and this time runs the update to its end
        activity.findViewById(R.id.dfu_retry).performClick();
        advertiseDfu();
        started(R.raw.firmware_bootloader_detector);
        completed();
        time.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        started(R.raw.firmware_application_detector);
        completed();
        assertEquals(activity.getString(R.string.firmware_done_title), text(activity, R.id.headline));
        assertTrue(shown(activity, R.id.dfu_restart));
        assertFalse(shown(activity, R.id.dfu_retry) || shown(activity, R.id.dfu_error_mac) || shown(activity, R.id.progress));
    }

    private static boolean shown(UpdateFirmwareActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(UpdateFirmwareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's log file (what "send logs" sends). */
    private static String log() throws Exception {
        StringBuilder all = new StringBuilder();
        for (File f : app().getExternalCacheDir().listFiles()) {
            if (f.getName().endsWith("_logging.html")) all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return all.toString();
    }
}
