/*
 * Robolectric tests that drive each device detail screen against the in-memory core and check both
 * what the screen shows and the parameter values the core holds afterwards. A test makes the app's
 * SDK create its core, advertises and pairs a device through paired, then opens the screen through
 * open with an intent carrying the device's uid. Touches go through press and tap, and results are
 * read back with value and text. Most actions are followed by settle() before anything is
 * asserted. Device values use a 0..255 scale while the screens show whole percents, so most
 * expected numbers are percent × 255 / 100, rounded.
 */
package de.priverex.upb.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.AppTest
import de.priverex.upb.R
import de.priverex.upb.detail.blinds.BlindView
import de.priverex.upb.detail.blinds.BlindsDetailActivity
import de.priverex.upb.detail.blinds.BlindsValueBridge
import de.priverex.upb.detail.dimmer.DimmerDetailActivity
import de.priverex.upb.detail.switches.SwitchDetailActivity
import de.priverex.upb.detail.unknown.UnknownDetailActivity
import de.priverex.upb.overview.OverviewActivity
import net.grandcentrix.libupb.AddDeviceSuccessHandler
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.GenericErrorHandler
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.libupb.standin.InMemoryCore
import net.grandcentrix.upbsdk.SharedLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/**
 * The detail screens, each opened as the overview opens it: an intent with the
 * device's "uid", for a device paired in the stand-in core.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailScreensTest : AppTest() {

    /**
     * Read on each access rather than stored, so every use reaches whichever core
     * InMemoryCore.current() returns at that moment, including the one the SDK creates in paired.
     */
    private val core: InMemoryCore get() = InMemoryCore.current()

    /** The device world's part: a device of [type] advertises and is paired; its uid. */
    private fun paired(type: DeviceType, mac: String, sensor: SensorType = SensorType.TIMER): String {
        SharedLib.sdk().versionName // the app's SDK creates its core
        // The advertised name is the type in lower case, which the detail screens then show as
        // their title, e.g. "switch" for DeviceType.SWITCH; the last argument is false here, while
        // the update tests advertise again with true and then expect the update dialog.
        core.advertise(mac, type.name.lowercase(), type, sensor, false)
        core.idle()
        // The success callback may run off the test thread, so the uid is handed over through an
        // AtomicReference and polled below.
        val uid = AtomicReference<String>()
        core.getDeviceManager().addDevice(mac, object : AddDeviceSuccessHandler() {
            override fun onDeviceAdded(deviceUid: String) {
                uid.set(deviceUid)
            }
        }, object : GenericErrorHandler() {
            override fun onError(errorCode: Int) {
                // A pairing error fails the test with its error code instead of leaving the uid
                // unset.
                throw AssertionError("pairing failed: $errorCode")
            }
        })
        // Polls up to 100 times at 20 ms, about two seconds in all; if no uid has arrived by then,
        // the !! below throws a NullPointerException.
        for (i in 0 until 100) {
            if (uid.get() != null) break
            Thread.sleep(20)
        }
        return uid.get()!!
    }

    private fun press(button: View, action: Int) {
        // Down time and event time are the same instant, and the touch lands at (1, 1) in the
        // view's own coordinates with no meta keys.
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    private fun <A : Activity> open(cls: Class<A>, uid: String): ActivityController<A> {
        // The "uid" extra is the only input a detail screen gets; building a screen without it
        // throws, as the type-change test shows.
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("uid", uid)
        // setup() carries the activity through create, start, resume and visible, so the screen is
        // fully shown before settle runs.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        settle()
        return controller
    }

    /** A single tap, confirmed once no second tap can follow. */
    private fun tap(activity: Activity, id: Int) {
        press(activity.findViewById(id), MotionEvent.ACTION_DOWN)
        press(activity.findViewById(id), MotionEvent.ACTION_UP)
        // Advances the main looper 50 ms past the double-tap timeout so the pending single-tap
        // confirmation fires; without this wait the tap would still count as the possible first
        // half of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L))
        settle()
    }

    /**
     * Takes the first parameter with the given id, so first throws NoSuchElementException when the
     * device has none; the result is the raw device value, e.g. 0..255 for dimming and blind
     * positions.
     */
    private fun value(uid: String, id: ParameterId): Int =
            core.device(uid).parameters.first { it.uid == id }.value.intValue

    private fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun switchTurnsOnAndOffAndTheShownStateFollows() {
        val uid = paired(DeviceType.SWITCH, "C0:00:00:00:07:01")
        val activity = open(SwitchDetailActivity::class.java, uid).get()
        // The title is the name the device was advertised with in paired.
        assertEquals("switch", activity.supportActionBar!!.title.toString())
        // A freshly paired switch starts off.
        assertEquals("Off", text(activity, R.id.switch_state_text))

        // Each click on the output toggles it, so the second click below returns it to off.
        activity.findViewById<View>(R.id.switchOutput).performClick()
        settle()
        assertEquals(1, value(uid, ParameterId.SW_ON_OFF))
        assertEquals("On", text(activity, R.id.switch_state_text))

        activity.findViewById<View>(R.id.switchOutput).performClick()
        settle()
        assertEquals(0, value(uid, ParameterId.SW_ON_OFF))
        assertEquals("Off", text(activity, R.id.switch_state_text))
    }

    @Test
    fun theSdExtensionsButtonsActOnATapAndWhileHeld() {
        val uid = paired(DeviceType.SD_EXTENSION, "C0:00:00:00:07:02")
        val activity = open(SwitchDetailActivity::class.java, uid).get()

        val on = activity.findViewById<View>(R.id.action_turn_on)
        // A press and release with no looper time between them counts as a tap on the turn-on
        // action and writes 1.
        press(on, MotionEvent.ACTION_DOWN)
        press(on, MotionEvent.ACTION_UP)
        settle()
        assertEquals(1, value(uid, ParameterId.SW_ON_OFF))
        assertEquals("On", text(activity, R.id.switch_state_text))

        // Held: the long press begins after the hold time and the release only ends it, also when
        // the device's update re-bound the button meanwhile.
        val off = activity.findViewById<View>(R.id.action_turn_off)
        // Idling past the long-press timeout plus 100 ms starts the long press of turn-off, which
        // writes 0 while the finger is still down.
        press(off, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        settle()
        assertEquals(0, value(uid, ParameterId.SW_ON_OFF))
        // The button is looked up again because the update may have re-bound the views, and
        // tapping it turns the output on while turn-off is still held.
        activity.findViewById<View>(R.id.action_turn_on).apply {
            press(this, MotionEvent.ACTION_DOWN)
            press(this, MotionEvent.ACTION_UP)
        }
        settle()
        // Releases the turn-off button found before the re-binding; the value staying at 1 shows
        // the release only ended the long press and did not write 0 again.
        press(off, MotionEvent.ACTION_UP)
        settle()
        assertEquals(1, value(uid, ParameterId.SW_ON_OFF))
    }

    @Test
    fun theDialWritesTheDimmingValueAndThePercentTextFollows() {
        val uid = paired(DeviceType.DIMMER, "C0:00:00:00:08:01")
        val activity = open(DimmerDetailActivity::class.java, uid).get()
        val dial = activity.findViewById<CircularSeekBar>(R.id.dimController)
        assertTrue(dial.isEnabled)

        // What the dial reports at the end of a gesture that left it at one half.
        (dial.valueChangedListener as BlindsValueBridge).onValueChanged(0.5f, true)
        settle()
        // Half of the dial is 0.5 × 255 = 127.5, written as 128, and the text shows 50 %.
        assertEquals(128, value(uid, ParameterId.DM_ABS_DIMMING_VALUE))
        assertEquals("50 %", text(activity, R.id.percent_text))
    }

    @Test
    fun theMinusAndPlusItemsStepTheDimmingValueAndRampItWhileHeld() {
        val uid = paired(DeviceType.DIMMER, "C0:00:00:00:08:02")
        val activity = open(DimmerDetailActivity::class.java, uid).get()
        (activity.findViewById<CircularSeekBar>(R.id.dimController).valueChangedListener as BlindsValueBridge)
                .onValueChanged(0.5f, true)
        settle()
        // The plus item steps one whole percent: 128 shows as 50 %, one step gives 51 %, and 51 ×
        // 255 / 100 = 130.05 is written as 130.
        tap(activity, R.id.dimValueDoubleDefaultDecimalsItem)
        assertEquals(130, value(uid, ParameterId.DM_ABS_DIMMING_VALUE)) // 51 % on the whole-percent grid
        // The minus item steps back to 50 %, which is written as 128 again.
        tap(activity, R.id.dimValueDefaultItem)
        assertEquals(128, value(uid, ParameterId.DM_ABS_DIMMING_VALUE))

        val plus = activity.findViewById<View>(R.id.dimValueDoubleDefaultDecimalsItem)
        press(plus, MotionEvent.ACTION_DOWN)
        // Holding past the long-press timeout plus 450 ms starts the ramp on the plus item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 450L))
        settle()
        // The ramp ticks on a real-time interval: wait for its first tick however busy the machine is.
        val end = System.currentTimeMillis() + 5000
        // Calls settle repeatedly until the shown percent leaves 50 % or five seconds of wall time
        // have passed, so a slow first tick does not fail the test.
        while (text(activity, R.id.percent_text) == "50 %" && System.currentTimeMillis() < end) settle()
        // Held: the shown value ramps up, the device gets it at the release.
        assertTrue(text(activity, R.id.percent_text).removeSuffix(" %").toInt() > 50)
        // During the ramp only the text changes; the device still holds 128.
        assertEquals(128, value(uid, ParameterId.DM_ABS_DIMMING_VALUE))
        press(plus, MotionEvent.ACTION_UP)
        settle()
        val written = value(uid, ParameterId.DM_ABS_DIMMING_VALUE)
        assertTrue(written > 128)
        // The text is derived back from the written value: 140, for example, gives 14000 / 255f =
        // 54.9, shown as 55 %; the multiply is in integers before the float division.
        assertEquals("${Math.round(written * 100 / 255f)} %", text(activity, R.id.percent_text))
    }

    @Test
    fun blindsButtonsRunTheirActionsAndTheBlindAndSlatsWriteTheirPositions() {
        val uid = paired(DeviceType.BLIND, "C0:00:00:00:09:01")
        val activity = open(BlindsDetailActivity::class.java, uid).get()

        // Moving down writes 255, the top of the device's range, and moving up writes 0.
        activity.findViewById<View>(R.id.blinds_move_down).performClick()
        settle()
        assertEquals(255, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
        activity.findViewById<View>(R.id.blinds_move_up).performClick()
        settle()
        assertEquals(0, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))

        // The blind dragged to 40 %, as the view reports it when the finger is lifted.
        val blind = activity.findViewById<BlindView>(R.id.blindView)
        (blind.valueChangedListener as BlindsValueBridge).onPercentChanged(40, true)
        settle()
        // 40 % becomes 40 × 255 / 100 = 102 exactly.
        assertEquals(102, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
        assertEquals("40 %", text(activity, R.id.percent_text))

        // The slats bar let go at 60 of 100.
        val slats = activity.findViewById<SeekBar>(R.id.sb_slats)
        slats.progress = 60
        // Setting progress from code does not end a touch, so the shadow's listener is called
        // directly, standing in for the finger being lifted; 60 × 255 / 100 = 153.
        shadowOf(slats).onSeekBarChangeListener.onStopTrackingTouch(slats)
        settle()
        assertEquals(153, value(uid, ParameterId.SB_ABS_SLATS_PERCENTAGE))
    }

    @Test
    fun theBlindAndSlatsItemsStepTheirPositions() {
        val uid = paired(DeviceType.BLIND, "C0:00:00:00:09:02")
        val activity = open(BlindsDetailActivity::class.java, uid).get()
        // The blinds screen has its own items with these ids; one plus step from 0 is 1 %, and 255
        // / 100 = 2.55 is written as 3 for both the blind and the slats.
        tap(activity, R.id.dimValueDoubleDefaultDecimalsItem)
        tap(activity, R.id.slatsValueDoubleDefaultDecimalsItem)
        assertEquals(3, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
        assertEquals(3, value(uid, ParameterId.SB_ABS_SLATS_PERCENTAGE))
        // The slats minus item brings them back from 1 % to 0.
        tap(activity, R.id.slatsValueDefaultItem)
        assertEquals(0, value(uid, ParameterId.SB_ABS_SLATS_PERCENTAGE))
    }

    @Test
    fun anUnknownDeviceShowsItsNameAndThePlaceholder() {
        val uid = paired(DeviceType.UNKNOWN, "C0:00:00:00:10:01")
        val activity = open(UnknownDetailActivity::class.java, uid).get()
        assertEquals("unknown", activity.supportActionBar!!.title.toString())
        assertEquals(activity.getString(R.string.unknown_device_placeholder), text(activity, R.id.unknown_placeholder))
    }

    @Test
    fun aTapOnAnOverviewRowOpensTheDetailScreenOfItsType() {
        // Only makes the SDK create its core; these devices are added as demo devices instead of
        // being advertised and paired.
        SharedLib.sdk().versionName
        // A linked map keeps insertion order, so the uids made from its keys line up with its
        // values in the zip below; IMPULSE and SD_EXTENSION share the switch screen.
        val screens = linkedMapOf(DeviceType.SWITCH to SwitchDetailActivity::class.java,
                DeviceType.IMPULSE to SwitchDetailActivity::class.java, DeviceType.SD_EXTENSION to SwitchDetailActivity::class.java,
                DeviceType.DIMMER to DimmerDetailActivity::class.java, DeviceType.BLIND to BlindsDetailActivity::class.java,
                DeviceType.UNKNOWN to UnknownDetailActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        val uids = screens.keys.map { core.getDeviceManager().addDemoDevice(it, SensorType.TIMER) }
        val overview = Robolectric.buildActivity(OverviewActivity::class.java, Intent(app, OverviewActivity::class.java)).setup().get()
        settle()

        for ((uid, screen) in uids.zip(screens.values)) {
            val name = core.device(uid).name
            // Finds the label that shows the device's name among the list's views; first throws if
            // no row shows that name.
            var row = descendants(overview.findViewById(R.id.devicesList))
                    .first { it.id == R.id.deviceName && (it as TextView).text.toString() == name }
            // Climbs from the label to the view whose parent has the id rv_devices, which is the
            // row that takes the click.
            while ((row.parent as View).id != R.id.rv_devices) row = row.parent as View
            row.performClick()
            // nextStartedActivity removes the intent from the queue, so each round of the loop
            // sees only the intent started by its own click.
            val intent = shadowOf(app).nextStartedActivity
            // The device name is the failure message, so a mismatch tells which device went to the
            // wrong screen.
            assertEquals(name, screen.name, intent.component!!.className)
            // The started intent is reused to open the screen, so it carries whatever uid the
            // overview put in.
            val detail = Robolectric.buildActivity(screen, intent).setup().get()
            settle()
            assertEquals(name, detail.supportActionBar!!.title.toString())
        }
    }

    @Test
    fun menuMarksTheFavoriteOpensConfigureAndBackClosesTheConnection() {
        val uid = paired(DeviceType.SWITCH, "C0:00:00:00:11:01", SensorType.MOTION_DETECTOR_22)
        val controller = open(SwitchDetailActivity::class.java, uid)
        val activity = controller.get()
        // Opening the screen connects the device.
        assertEquals(ConnectionStatus.CONNECTED, core.device(uid).status)
        val app = shadowOf(RuntimeEnvironment.getApplication())

        shadowOf(activity).clickMenuItem(R.id.action_mark_favorite)
        settle()
        assertTrue(core.device(uid).isFavorite)
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // After marking, the menu hides the mark item and shows the unmark item; unmarking then
        // clears the flag again.
        assertFalse(menu.findItem(R.id.action_mark_favorite).isVisible)
        assertTrue(menu.findItem(R.id.action_unmark_favorite).isVisible)
        shadowOf(activity).clickMenuItem(R.id.action_unmark_favorite)
        settle()
        assertFalse(core.device(uid).isFavorite)

        shadowOf(activity).clickMenuItem(R.id.action_settings)
        // The settings item starts a screen with the same uid; reading nextStartedActivity
        // consumes that intent, so the next read sees the additional functions screen.
        assertEquals(uid, app.nextStartedActivity.getStringExtra("uid"))

        activity.findViewById<View>(R.id.detail_additional_functions).performClick()
        settle()
        val additional = app.nextStartedActivity
        assertEquals("de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity", additional.component!!.className)
        assertEquals(uid, additional.getStringExtra("uid"))

        // Leaving with back finishes the screen and moves the device from connected back to
        // available.
        activity.onBackPressed()
        settle()
        assertTrue(activity.isFinishing)
        assertEquals(ConnectionStatus.AVAILABLE, core.device(uid).status)
    }

    @Test
    fun anAvailableUpdateIsOfferedAndItsButtonOpensTheFirmwareScreen() {
        val uid = paired(DeviceType.DIMMER, "C0:00:00:00:11:02")
        // Advertising the same MAC again with the last argument true makes the update available,
        // and the screen then shows its dialog when opened.
        core.advertise("C0:00:00:00:11:02", "dimmer", DeviceType.DIMMER, SensorType.TIMER, true)
        open(DimmerDetailActivity::class.java, uid)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The positive button leads to the firmware screen with the device's uid.
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        settle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("de.priverex.upb.firmware.UpdateFirmwareActivity", next.component!!.className)
        assertEquals(uid, next.getStringExtra("uid"))
    }

    // The rules and branches the jobs rest on.

    @Test
    fun whileDraggedTheDialAndTheBlindOnlyShowTheirValue() {
        val dimmer = paired(DeviceType.DIMMER, "C0:00:00:00:12:01")
        val dimmerScreen = open(DimmerDetailActivity::class.java, dimmer).get()
        (dimmerScreen.findViewById<CircularSeekBar>(R.id.dimController).valueChangedListener as BlindsValueBridge)
                .onValueChanged(0.3f, false)
        // With false as the second argument, the value counts as still being dragged: the text
        // shows 0.3 as 30 % while the device keeps the 0 it started with.
        settle()
        assertEquals("30 %", text(dimmerScreen, R.id.percent_text))
        assertEquals(0, value(dimmer, ParameterId.DM_ABS_DIMMING_VALUE))

        val blinds = paired(DeviceType.BLIND, "C0:00:00:00:12:02")
        val blindsScreen = open(BlindsDetailActivity::class.java, blinds).get()
        (blindsScreen.findViewById<BlindView>(R.id.blindView).valueChangedListener as BlindsValueBridge)
                .onPercentChanged(70, false)
        // Likewise, 70 % on the blind is only shown, and the device's position stays 0.
        settle()
        assertEquals("70 %", text(blindsScreen, R.id.percent_text))
        assertEquals(0, value(blinds, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
    }

    @Test
    fun aDeviceOutOfRangeDisablesTheSwitchUntilItIsBackAndConnectedAgain() {
        val mac = "C0:00:00:00:12:03"
        val uid = paired(DeviceType.SWITCH, mac)
        val output = open(SwitchDetailActivity::class.java, uid).get().findViewById<View>(R.id.switchOutput)
        assertTrue(output.isEnabled)

        // lose takes the device out of range, which disables the output; advertising it again with
        // the same type reconnects it, and the output is enabled once it is connected.
        core.lose(mac)
        settle()
        assertFalse(output.isEnabled)
        core.advertise(mac, "switch", DeviceType.SWITCH, SensorType.TIMER, false)
        settle()
        assertEquals(ConnectionStatus.CONNECTED, core.device(uid).status)
        assertTrue(output.isEnabled)
    }

    @Test
    fun aScreenClosesWhenItsDeviceTurnsOutOfAnotherTypeAndNeedsTheUid() {
        val mac = "C0:00:00:00:12:04"
        val uid = paired(DeviceType.SWITCH, mac)
        val activity = open(SwitchDetailActivity::class.java, uid).get()
        // The same MAC now advertises a dimmer, so the switch screen no longer fits its device and
        // finishes.
        core.advertise(mac, "switch", DeviceType.DIMMER, SensorType.TIMER, false)
        settle()
        assertTrue(activity.isFinishing)

        // Without the "uid" extra, setup of a screen throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { Robolectric.buildActivity(DimmerDetailActivity::class.java).setup() }
    }

    @Test
    fun theUpdateIsOfferedOncePerScreenAndLaterOnlyClosesTheDialog() {
        val mac = "C0:00:00:00:12:05"
        val uid = paired(DeviceType.BLIND, mac)
        core.advertise(mac, "blind", DeviceType.BLIND, SensorType.TIMER, true)
        open(BlindsDetailActivity::class.java, uid)
        val dialog = ShadowDialog.getLatestDialog()
        // Declining closes the dialog and starts no activity.
        dialog.findViewById<View>(R.id.btn_negative).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // A second advertisement with an update leaves the latest dialog the same object and still
        // hidden, so the screen does not offer the update again.
        core.advertise(mac, "blind", DeviceType.BLIND, SensorType.TIMER, true)
        settle()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertFalse(dialog.isShowing)
    }
}
