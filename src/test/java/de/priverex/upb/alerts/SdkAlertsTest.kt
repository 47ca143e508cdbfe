/*
 * Robolectric tests that make the SDK raise its alerts and follow each alert to the activity the
 * app starts for it. Import conflicts are made by exporting a backup, changing a device's name,
 * and its pin if given, in the file, and importing it. A repeated add of a device that now
 * advertises a new name also raises one. A lost connection, a changed advertised device type and a
 * Bluetooth connection that keeps dropping each raise their own alert. Each test takes the started
 * intent, builds that activity from it, presses the dialog's buttons and checks the core's device
 * and whether the activity finishes.
 */
package de.priverex.upb.alertdialog

import android.app.AlertDialog
import android.app.DialogFragment
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import app.conflict.ConflictDialogFragment
import de.priverex.upb.AppTest
import de.priverex.upb.alertdialog.conflictInformer.ConflictActivity
import de.priverex.upb.alertdialog.nordeRio.NordeRioActivity
import de.priverex.upb.alertdialog.quanoBex.QuanoBexDialogActivity
import app.schedule.ui.getDeviceTypeName
import injection.appDi
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS
import net.grandcentrix.libupb.BluetoothConnector
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.libupb.GenericErrorHandler
import net.grandcentrix.libupb.GenericSuccessHandler
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.libupb.standin.InMemoryCore
import net.grandcentrix.upbsdk.UpbSdk
import norderio.NordeRioDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's alerts, raised through the core's stand-in or the Bluetooth layer, open their screens. */
class SdkAlertsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The SDK as the app's container hands it out (with the app's informers set). */
    private val sdk: UpbSdk by lazy { appDi.direct.instance<UpbSdk>() }

    /**
     * Settles first so the alert's work on the main looper has run, then waits for the started
     * activity; the test fails here if none was started.
     */
    private fun started(): Intent {
        settle()
        return nextStartedActivity() ?: error("no screen was started")
    }

    /**
     * Blocks up to five seconds for the new device's uid; every demo device here gets the TIMER
     * sensor.
     */
    private fun demoDevice(type: DeviceType) =
        sdk.addDemoDevice(type, SensorType.TIMER).timeout(5, SECONDS).blockingGet().also { settle() }

    /** Imports a backup of the device whose name (and PIN, if given) was changed in the file: the conflict's screen opens. */
    private fun conflictOnImport(uid: String, name: String, pin: String? = null): Pair<ConflictActivity, io.reactivex.observers.TestObserver<Void>> {
        val file = File(app.filesDir, "backup.json")
        // The export covers every exportable object, so the file holds the device as the core
        // stores it.
        assertTrue(sdk.exportObjects(file.path, sdk.exportableObjects.timeout(5, SECONDS).blockingGet()).blockingAwait(5, SECONDS))
        val stored = InMemoryCore.current().device(uid).name
        // The name is replaced as its exact JSON text, so the match only works if the export
        // writes the name pair with no spaces.
        var text = file.readText().replace("\"name\":\"$stored\"", "\"name\":\"$name\"")
        // The empty pin in the export is filled in, which makes the conflict ask for that pin.
        if (pin != null) text = text.replace("\"pin\":\"\"", "\"pin\":\"$pin\"")
        file.writeText(text)

        // test() subscribes without blocking, because the import waits for the answer given
        // through the conflict dialog.
        val import = sdk.importObjects(sdk.getImportableObjects(file.path).timeout(5, SECONDS).blockingGet()).test()
        val intent = started()
        assertEquals(ConflictActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ConflictActivity::class.java, intent).setup().get()
        settle()
        return activity to import
    }

    private fun ConflictActivity.dialog() =
        supportFragmentManager.findFragmentByTag("ConflictDialogFragment") as ConflictDialogFragment

    @Test
    fun conflictOnImportOffersTheResolutionsAndTheChoiceReachesTheCore() {
        val uid = demoDevice(DeviceType.SWITCH)
        val (activity, import) = conflictOnImport(uid, "Hall light")
        val dialog = activity.dialog()
        assertTrue(dialog.textViewSubtitle.text.contains("Hall light"))
        // With no pin in the file, the pin field stays hidden.
        assertEquals(android.view.View.GONE, dialog.pinText.visibility)

        // The positive action takes the imported device, as the core's name then shows.
        dialog.actionPositive.performClick()
        settle()
        import.awaitTerminalEvent(5, SECONDS)
        import.assertComplete()
        assertEquals("Hall light", InMemoryCore.current().device(uid).name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aConflictWithAPinKeepsTheStoredDeviceOnlyOnceThePinIsTypedAndAbortStopsTheImport() {
        val uid = demoDevice(DeviceType.DIMMER)
        val stored = InMemoryCore.current().device(uid).name
        var (activity, import) = conflictOnImport(uid, "Desk lamp", "1234")
        val dialog = activity.dialog()
        assertEquals(android.view.View.VISIBLE, dialog.pinText.visibility)
        // The neutral action keeps the stored device and stays disabled until the typed text
        // matches the pin in the file; a partial pin such as 12 leaves it off.
        assertFalse(dialog.actionNeutral.isEnabled)
        dialog.pinText.setText("12")
        settle()
        assertFalse(dialog.actionNeutral.isEnabled)
        dialog.pinText.setText("1234")
        settle()
        assertTrue(dialog.actionNeutral.isEnabled)
        dialog.actionNeutral.performClick()
        settle()
        import.awaitTerminalEvent(5, SECONDS)
        import.assertComplete()
        // Keeping the stored device leaves its name as it was.
        assertEquals(stored, InMemoryCore.current().device(uid).name)

        // A second import, this time without a pin; its activity and observer replace the first
        // pair.
        conflictOnImport(uid, "Desk lamp").let { (a, i) -> activity = a; import = i }
        // The negative action aborts: the import ends with an error and the name stays unchanged.
        activity.dialog().actionNegative.performClick()
        settle()
        import.awaitTerminalEvent(5, SECONDS)
        import.assertError(Throwable::class.java)
        assertEquals(stored, InMemoryCore.current().device(uid).name)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aStoredDeviceAddedAgainWithItsOwnConfigurationRaisesTheConflict() {
        val mac = "C0:00:00:00:30:01"
        val item = DiscoveredDeviceItem(mac, "Kitchen", DeviceType.DIMMER, false)
        // The SDK is reached first so that the core exists for the advertise call.
        sdk.versionName
        InMemoryCore.current().advertise(mac, "Kitchen", DeviceType.DIMMER, SensorType.TIMER, false)
        settle()
        val uid = sdk.addDevice(item).timeout(5, SECONDS).blockingGet().uid
        // The same device now advertises a new name, so adding the same item again meets the
        // stored device and raises the conflict.
        InMemoryCore.current().advertise(mac, "Porch", DeviceType.DIMMER, SensorType.TIMER, false)
        // Not blocking, since this add waits for the conflict's answer.
        val added = sdk.addDevice(item).test()
        val intent = nextStartedActivity(5000)!!
        assertEquals(ConflictActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ConflictActivity::class.java, intent).setup().get()
        settle()
        assertTrue(activity.dialog().textViewSubtitle.text.contains("Porch"))
        activity.dialog().actionPositive.performClick()
        settle()
        added.awaitTerminalEvent(5, SECONDS)
        // The resolved add hands back the stored device's uid, which now has the advertised name.
        assertEquals(uid, added.values().single().uid)
        assertEquals("Porch", InMemoryCore.current().device(uid).name)
    }

    @Test
    fun lostConnectionAlertShowsAndAcknowledgingResetsIt() {
        val uid = demoDevice(DeviceType.DIMMER)
        val mac = InMemoryCore.current().device(uid).mac
        // A connection is opened first so that the core has one to lose.
        sdk.openConnection(uid).subscribe()
        InMemoryCore.current().lose(mac)
        val intent = started()
        assertEquals(QuanoBexDialogActivity::class.java.name, intent.component!!.className)
        // The alert message names the device by its uid.
        assertTrue(intent.getStringExtra("alert_message")!!.contains(uid))

        val activity = Robolectric.buildActivity(QuanoBexDialogActivity::class.java, intent).setup().get()
        settle()
        // Back is ignored, so only the dialog's positive button ends the alert.
        activity.onBackPressed()
        assertTrue("back does nothing on the alert", !activity.isFinishing)
        // The alert is a platform DialogFragment, tagged with the activity's class name, whose
        // dialog is an AppCompat AlertDialog.
        val alert = (activity.fragmentManager.findFragmentByTag("QuanoBexDialogActivity") as DialogFragment).dialog
        (alert as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)

        // acknowledged: the same device losing its connection again alerts again
        sdk.openConnection(uid).subscribe()
        InMemoryCore.current().lose(mac)
        assertEquals(QuanoBexDialogActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun changedDeviceTypeNamesTheDeviceAndBothTypes() {
        val uid = demoDevice(DeviceType.SWITCH)
        val device = InMemoryCore.current().device(uid)
        // Advertising the same address again as a dimmer makes the SDK see a change of type.
        InMemoryCore.current().advertise(device.mac, "UPB", DeviceType.DIMMER, SensorType.TIMER, false)
        val intent = started()
        assertEquals(NordeRioActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(NordeRioActivity::class.java, intent).setup().get()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("NordeRioDialog") as NordeRioDialog
        val text = dialog.textViewMessage.text.toString()
        assertTrue(text, text.contains(device.name))
        // The message must also contain the default room's name string.
        assertTrue(text, text.contains(activity.getString(de.priverex.upb.R.string.room_default)))
        assertTrue(text, text.contains(getDeviceTypeName(DeviceType.SWITCH, activity)))
        assertTrue(text, text.contains(getDeviceTypeName(DeviceType.DIMMER, activity)))
        dialog.positiveButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lostBondingShowsTheAlertWhenTheBluetoothLayersRetriesRunOut() {
        val mac = "00:11:22:33:44:66"
        // The shadow remote device gets a name, so the alert has a name to show.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        shadowOf(device).setName("Porch light")
        // the SDK's Bluetooth layer, as the core reaches it (its BluetoothConnector)
        val lazy = sdk.javaClass.getDeclaredField("bluetoothManager\$delegate").apply { isAccessible = true }.get(sdk) as Lazy<*>
        val connector = lazy.value as BluetoothConnector
        // The error handler may run off the test thread, so the list is synchronized.
        val errors = java.util.Collections.synchronizedList(ArrayList<Int>())
        // Counts the GATT connections already dropped, so each pass drops only the new ones.
        var dropped = 0
        // Three rounds, each ending once one more error has arrived or after ten seconds.
        repeat(3) { round ->
            // the core asks for a connection; the device drops every try
            connector.connect(mac, object : GenericSuccessHandler() { override fun onSuccess() {} },
                object : GenericErrorHandler() { override fun onError(errorCode: Int) { errors.add(errorCode) } })
            val end = System.currentTimeMillis() + 10000
            // Round r waits while at most r errors are in; round 0, for example, waits for the
            // first error.
            while (errors.size <= round && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(device).bluetoothGatts.toTypedArray().drop(dropped).forEach {
                    // Each new GATT connection is reported as disconnected, as if the device had
                    // dropped it.
                    shadowOf(it).gattCallback.onConnectionStateChange(it, 8, BluetoothProfile.STATE_DISCONNECTED)
                    dropped++
                }
                Thread.sleep(50)
            }
        }
        // The alert is looked for only after all three rounds have failed.
        val intent = started()
        assertEquals(QuanoBexDialogActivity::class.java.name, intent.component!!.className)
        // The message names the device by the Bluetooth name set on its shadow above.
        assertTrue(intent.getStringExtra("alert_message")!!.contains("Porch light"))
        val activity = Robolectric.buildActivity(QuanoBexDialogActivity::class.java, intent).setup().get()
        settle()
        // Building the activity shows its alert fragment under the activity's tag.
        assertTrue(activity.fragmentManager.findFragmentByTag("QuanoBexDialogActivity") != null)
    }
}
