/*
 * Runs UpbSdkImpl end to end through its Rx API under Robolectric with a plain Application. One
 * test adds a demo switch and walks it through favorites, a TURN_ON action, a room rename, a
 * configuration update and commit, and opening, closing and removing a connection. The other test
 * writes the exportable objects to a file and reads them back. Every blocking call has a 5-second
 * timeout, so a stream that never emits makes the test fail instead of hang.
 */
package net.grandcentrix.upbsdk.internal

import android.app.Application
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS
import net.grandcentrix.libupb.ActionType
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.SensorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** UpbSdkImpl over the native core's stand-in (stubs/), as SharedLib creates it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpbSdkImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sdk = UpbSdkImpl(app)

    /**
     * Takes the first list that devicesByRoom emits and flattens its rooms into a single list of
     * device uids, which is checked before and after the removal.
     */
    private fun deviceUids() = sdk.devicesByRoom().timeout(5, SECONDS).blockingFirst().flatMap { it.devices }.map { it.uid }

    @Test
    fun devicesActionsRoomsAndConfigurationGoThroughTheLibrary() {
        sdk.onMovedToForeground()
        // test() subscribes and asserts exactly one value with no error so far; dispose then ends
        // the subscription.
        sdk.bluetoothConnectionInfo.test().assertValueCount(1).assertNoErrors().dispose()
        assertTrue(sdk.versionName.isNotEmpty())
        val uid = sdk.addDemoDevice(DeviceType.SWITCH, SensorType.TIMER).timeout(5, SECONDS).blockingGet()
        assertTrue(uid in deviceUids())

        // blockingAwait returns true only if the Completable completes within 5 s. It gives false
        // on timeout and rethrows an error.
        assertTrue(sdk.setFavoriteFlag(uid, true).blockingAwait(5, SECONDS))
        assertTrue(sdk.favorites().timeout(5, SECONDS).blockingFirst().flatMap { it.devices }.any { it.uid == uid })

        val device = sdk.getDetailDevice(uid).timeout(5, SECONDS).blockingFirst()
        // first throws if the device offers no TURN_ON action.
        assertTrue(sdk.executeAction(device.actions.first { it.type == ActionType.TURN_ON }).blockingAwait(5, SECONDS))
        val switched = sdk.getDetailDevice(uid).timeout(5, SECONDS).blockingFirst()
        // A fresh detail read after the action must show the switch on, with SW_ON_OFF at 1.
        assertEquals(1, switched.parameters.first { it.uid == ParameterId.SW_ON_OFF }.value.intValue)

        // Picks the first editable room; first throws if there is none.
        val room = sdk.rooms().timeout(5, SECONDS).blockingFirst().first { it.isEditable }
        assertTrue(sdk.updateRoom(room.uid, "Kitchen 2").blockingAwait(5, SECONDS))
        assertEquals("Kitchen 2", sdk.rooms().timeout(5, SECONDS).blockingFirst().first { it.uid == room.uid }.name)

        val configuration = sdk.getDevice(uid).timeout(5, SECONDS).blockingFirst()
        // The configuration is written back unchanged, then committed.
        assertTrue(sdk.updateDevice(configuration).blockingAwait(5, SECONDS))
        assertTrue(sdk.commitDevice(uid).blockingAwait(5, SECONDS))
        assertTrue(sdk.doAfterCommitted().blockingAwait(5, SECONDS))
        assertTrue(sdk.openConnection(uid).blockingAwait(5, SECONDS))
        assertTrue(sdk.closeConnection(uid, device.mac).blockingAwait(5, SECONDS))

        assertTrue(sdk.removeDevice(uid).blockingAwait(5, SECONDS))
        assertFalse(uid in deviceUids())
        sdk.onMovedToBackground()
    }

    @Test
    fun anExportReadsBack() {
        sdk.addDemoDevice(DeviceType.DIMMER, SensorType.TIMER).timeout(5, SECONDS).blockingGet()
        val export = sdk.exportableObjects.timeout(5, SECONDS).blockingGet()
        val file = File(app.filesDir, "backup.upb")
        assertTrue(sdk.exportObjects(file.path, export).blockingAwait(5, SECONDS))
        // The round trip is checked only by the number of devices.
        assertEquals(export.devices.size, sdk.getImportableObjects(file.path).timeout(5, SECONDS).blockingGet().devices.size)
    }
}
