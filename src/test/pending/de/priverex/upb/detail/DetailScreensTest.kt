// Not compiled yet: moves to src/test/java/de/priverex/upb/detail once the detail screens are off build/left-out.txt.
package de.priverex.upb.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import de.priverex.upb.R
import de.priverex.upb.detail.blinds.BlindView
import de.priverex.upb.detail.blinds.BlindsDetailActivity
import de.priverex.upb.detail.blinds.BlindsValueBridge
import de.priverex.upb.detail.dimmer.DimmerDetailActivity
import de.priverex.upb.detail.switches.SwitchDetailActivity
import de.priverex.upb.detail.unknown.UnknownDetailActivity
import net.grandcentrix.libupb.AddDeviceSuccessHandler
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.GenericErrorHandler
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.libupb.standin.InMemoryCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.atomic.AtomicReference

/**
 * The detail screens (J7 to J11), each opened as the overview opens it: an intent with the
 * device's "uid", for a device paired in the stand-in core.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailScreensTest {

    private val core: InMemoryCore get() = InMemoryCore.current()

    /** The device world's part: a device of [type] advertises and is paired; its uid. */
    private fun paired(type: DeviceType, mac: String, sensor: SensorType = SensorType.TIMER): String {
        core.advertise(mac, type.name.lowercase(), type, sensor, false)
        core.idle()
        val uid = AtomicReference<String>()
        core.getDeviceManager().addDevice(mac, object : AddDeviceSuccessHandler() {
            override fun onDeviceAdded(deviceUid: String) {
                uid.set(deviceUid)
            }
        }, object : GenericErrorHandler() {
            override fun onError(errorCode: Int) {
                throw AssertionError("pairing failed: $errorCode")
            }
        })
        for (i in 0 until 100) {
            if (uid.get() != null) break
            Thread.sleep(20)
        }
        return uid.get()!!
    }

    /** Lets the core and the app's main thread run everything they have to do. */
    private fun settle() {
        for (i in 0 until 5) {
            core.idle()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun <A : Activity> open(cls: Class<A>, uid: String): ActivityController<A> {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("uid", uid)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        settle()
        return controller
    }

    private fun value(uid: String, id: ParameterId): Int =
            core.device(uid).parameters.first { it.uid == id }.value.intValue

    private fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun j7_switchTurnsOnAndOffAndTheShownStateFollows() {
        val uid = paired(DeviceType.SWITCH, "C0:00:00:00:07:01")
        val activity = open(SwitchDetailActivity::class.java, uid).get()
        assertEquals("switch", activity.supportActionBar!!.title.toString())
        assertEquals("Off", text(activity, R.id.switch_state_text))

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
    fun j8_theDialWritesTheDimmingValueAndThePercentTextFollows() {
        val uid = paired(DeviceType.DIMMER, "C0:00:00:00:08:01")
        val activity = open(DimmerDetailActivity::class.java, uid).get()
        val dial = activity.findViewById<CircularSeekBar>(R.id.dimController)
        assertTrue(dial.isEnabled)

        // What the dial reports at the end of a gesture that left it at one half.
        (dial.valueChangedListener as BlindsValueBridge).onValueChanged(0.5f, true)
        settle()
        assertEquals(128, value(uid, ParameterId.DM_ABS_DIMMING_VALUE))
        assertEquals("50 %", text(activity, R.id.percent_text))
    }

    @Test
    fun j9_blindsButtonsRunTheirActionsAndTheBlindAndSlatsWriteTheirPositions() {
        val uid = paired(DeviceType.BLIND, "C0:00:00:00:09:01")
        val activity = open(BlindsDetailActivity::class.java, uid).get()

        activity.findViewById<View>(R.id.blinds_move_down).performClick()
        settle()
        assertEquals(255, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
        activity.findViewById<View>(R.id.blinds_move_up).performClick()
        settle()
        assertEquals(0, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
        activity.findViewById<View>(R.id.blinds_stop).performClick()
        settle()

        // The blind dragged to 40 %, as the view reports it when the finger is lifted.
        val blind = activity.findViewById<BlindView>(R.id.blindView)
        (blind.valueChangedListener as BlindsValueBridge).onPercentChanged(40, true)
        settle()
        assertEquals(102, value(uid, ParameterId.SB_ABS_BLINDS_PERCENTAGE))
        assertEquals("40 %", text(activity, R.id.percent_text))

        // The slats bar let go at 60 of 100.
        val slats = activity.findViewById<SeekBar>(R.id.sb_slats)
        slats.progress = 60
        shadowOf(slats).onSeekBarChangeListener.onStopTrackingTouch(slats)
        settle()
        assertEquals(153, value(uid, ParameterId.SB_ABS_SLATS_PERCENTAGE))
    }

    @Test
    fun j10_anUnknownDeviceShowsItsNameAndThePlaceholder() {
        val uid = paired(DeviceType.UNKNOWN, "C0:00:00:00:10:01")
        val activity = open(UnknownDetailActivity::class.java, uid).get()
        assertEquals("unknown", activity.supportActionBar!!.title.toString())
        assertEquals(activity.getString(R.string.unknown_device_placeholder), text(activity, R.id.unknown_placeholder))
    }

    @Test
    fun j11_menuMarksTheFavoriteOpensConfigureAndBackClosesTheConnection() {
        val uid = paired(DeviceType.SWITCH, "C0:00:00:00:11:01", SensorType.MOTION_DETECTOR_22)
        val controller = open(SwitchDetailActivity::class.java, uid)
        val activity = controller.get()
        assertEquals(ConnectionStatus.CONNECTED, core.device(uid).status)
        val app = shadowOf(RuntimeEnvironment.getApplication())

        shadowOf(activity).clickMenuItem(R.id.action_mark_favorite)
        settle()
        assertTrue(core.device(uid).isFavorite)
        shadowOf(activity).clickMenuItem(R.id.action_unmark_favorite)
        settle()
        assertFalse(core.device(uid).isFavorite)

        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(uid, app.nextStartedActivity.getStringExtra("uid"))

        activity.findViewById<View>(R.id.detail_additional_functions).performClick()
        settle()
        val additional = app.nextStartedActivity
        assertEquals("de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity", additional.component!!.className)
        assertEquals(uid, additional.getStringExtra("uid"))

        activity.onBackPressed()
        settle()
        assertTrue(activity.isFinishing)
        assertEquals(ConnectionStatus.AVAILABLE, core.device(uid).status)
    }

    @Test
    fun j11_anAvailableUpdateIsOfferedAndItsButtonOpensTheFirmwareScreen() {
        val uid = paired(DeviceType.DIMMER, "C0:00:00:00:11:02")
        core.advertise("C0:00:00:00:11:02", "dimmer", DeviceType.DIMMER, SensorType.TIMER, true)
        open(DimmerDetailActivity::class.java, uid)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        settle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("de.priverex.upb.firmware.UpdateFirmwareActivity", next.component!!.className)
        assertEquals(uid, next.getStringExtra("uid"))
    }
}
