/*
 * Wraps many unrelated deferred operations behind one no-argument callback, so a single class can
 * serve as the listener of ActionClickListener and other callers that want a () -> Any?. The kind
 * fixed at construction picks a branch, and that branch casts target to the type it expects; a
 * mismatched kind and target throws ClassCastException when invoked. Some branches return a
 * looked-up view, host listener, device type or ActionDispatcher. Others act on a presenter or
 * activity and return Unit or null.
 */
package app.ui.callbacks

import app.confirm.ShowResultAction as ViewCommand
import android.content.Intent
import android.os.SystemClock
import android.widget.ImageButton
import android.widget.Switch
import androidx.activity.ComponentActivity
import app.configure.device.DeviceConfigPresenter
import mvp.PresenterBase
import app.prefs.ViewUtils
import de.priverex.upb.App
import de.priverex.upb.MainActivity
import de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity
import de.priverex.upb.additionalfunctions.AdditionalFunctionsPresenter
import de.priverex.upb.additionalfunctions.AdditionalFunctionsView
import de.priverex.upb.configure.copy.config.CopyConfigActivity
import de.priverex.upb.configure.copy.timer.CopyTimerActivity
import de.priverex.upb.configure.parameter.subview.constantlight.ConstantLightActivity
import de.priverex.upb.configure.room.RoomActivity
import de.priverex.upb.configure.room.view.EditableRoomListItemView
import de.priverex.upb.configure.sensor.CreationState
import de.priverex.upb.configure.sensor.SelectionState
import de.priverex.upb.configure.sensor.SensorActivity
import de.priverex.upb.configure.sensor.SensorConfigurePresenter
import de.priverex.upb.configure.switching.SwitchingFunctionActivity
import de.priverex.upb.configure.timer.TimerPresenter
import de.priverex.upb.configure.timer.TimerView
import app.configure.OffsetPickerDialogFragment
import app.configure.OnOffsetPickedListener as TimerOffsetPickerListener
import app.configure.OnWeekdaysPickedListener as WeekdayPickerListener
import app.configure.WeekdaysFragment
import de.priverex.upb.detail.unknown.UnknownDetailActivity
import de.priverex.upb.overview.OverviewPresenter
import de.priverex.upb.overview.OverviewView
import de.priverex.upb.pairing.type.DeviceTypeSelectorActivity
import de.priverex.upb.policy.PrivacyPolicyActivity
import de.priverex.upb.settings.SettingsActivity
import de.priverex.upb.settings.backup.BackupSettingsPresenter
import mvp.DeviceFragment
import dispatch.ActionDispatcher
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import logging.Logger
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.upbsdk.SharedLib
import net.grandcentrix.upbsdk.ext.SerializableChangingDevice
import app.firmware.UpdateConfirmationFragment
import app.devicelist.BluetoothSwitchView

/** A no-argument callback whose behaviour is selected by [kind]; [target] is the object it acts on. */
class DeferredResultAction(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // findViewById branches like this one return the child view with that id, or null when
            // the hierarchy has no such view.
            0 -> (target as EditableRoomListItemView).findViewById<ImageButton>(R.id.editRoom)
            // Throws unless the fragment is attached to a host activity that implements the offset
            // listener, because a null activity also fails the non-null cast.
            1 -> (target as OffsetPickerDialogFragment).activity as TimerOffsetPickerListener
            2 -> (target as WeekdaysFragment).activity as WeekdayPickerListener
            3 -> {
                val f = target as UpdateConfirmationFragment
                // A missing arguments bundle gives null, and a missing key gives 0 from
                // Bundle.getInt, so both fall through to UNKNOWN.
                val deviceType = f.arguments?.getInt("bundle_device_type")
                val type: DeviceType? = when {
                    deviceType == 1 -> DeviceType.SWITCH
                    deviceType == 3 -> DeviceType.BLIND
                    deviceType == 2 -> DeviceType.DIMMER
                    else -> DeviceType.UNKNOWN
                }
                requireNotNull(type) { "device type is not in bundle" }
            }
            4 -> {
                (target as ComponentActivity).reportFullyDrawn()
                null
            }
            5 -> (target as BluetoothSwitchView).findViewById<Switch>(R.id.bluetooth_switch)
            6 -> (target as AdditionalFunctionsActivity).findViewById<RecyclerView>(R.id.additional_functions_configuration_recycler_view)
            7 -> {
                val p = target as AdditionalFunctionsPresenter
                val v = p.viewOrThrow as AdditionalFunctionsView
                // Throws NullPointerException if the presenter has no duration parameter yet,
                // before the picker is shown.
                v.showDurationPicker(p.durationParameter!!)
                Unit
            }
            8 -> (target as CopyConfigActivity).findViewById<RecyclerView>(R.id.copy_config_list)
            9 -> (target as CopyTimerActivity).findViewById<RecyclerView>(R.id.activity_copy_timer_config_recyclerView_timerConfig)
            10 -> (target as ConstantLightActivity).findViewById<RecyclerView>(R.id.constant_light_recycler_view)
            11 -> (target as RoomActivity).findViewById<RecyclerView>(R.id.activity_upb_room_list)
            12 -> (target as SensorActivity).findViewById<RecyclerView>(R.id.recyclerViewSensorConfigure)
            13 -> {
                val p = target as SensorConfigurePresenter
                val s = p.sensorState
                // Runs only in SelectionState; in any other state this branch does nothing and
                // returns Unit.
                if (s is SelectionState) {
                    // The new creation state keeps the selected parameter and starts with two
                    // empty strings.
                    p.sensorState = CreationState(s.parameter, "", "")
                    // Each dispatchRender renders the presenter state at that moment, so the first
                    // render sees the creation state with the old comboReady value and the second
                    // sees comboReady false.
                    p.dispatchRender()
                    p.comboReady = false
                    p.dispatchRender()
                    p.sendToView(ViewCommand(29))
                }
                Unit
            }
            14 -> (target as SwitchingFunctionActivity).findViewById<RecyclerView>(R.id.activity_configure_switching_function_recyclerView)
            15 -> {
                val p = target as TimerPresenter
                val v = p.viewOrThrow as TimerView
                val st = p.scheduleTime
                // Returns an empty set when there is no schedule or no weekdays, and toSet drops
                // duplicate weekdays.
                val days = st?.weekdays?.toSet() ?: emptySet()
                v.showDialogTimerRepeating(days)
                Unit
            }
            16 -> (target as UnknownDetailActivity).findViewById<Toolbar>(R.id.toolbar)
            17 -> {
                val p = target as OverviewPresenter
                val v = p.viewOrThrow as OverviewView
                v.openDeviceScanner()
                Unit
            }
            18 -> (target as DeviceTypeSelectorActivity).findViewById<RecyclerView>(R.id.recyclerView)
            19 -> (target as SettingsActivity).findViewById<Toolbar>(R.id.toolbar)
            20 -> {
                val p = target as BackupSettingsPresenter
                // selectedItems is cleared and refilled in place, so the presenter's own
                // collection changes. For example, with items {a,b,c} and selection {a}, the
                // selection becomes {a,b,c}, and invoking again empties it.
                val items = p.selectedItems
                // Toggle: select all unless everything is already selected.
                val selectAll = !items.containsAll(p.items)
                items.clear()
                if (selectAll) items.addAll(p.items)
                p.dispatchRender()
                Unit
            }
            21 -> {
                val p = target as PresenterBase<*>
                ActionDispatcher(p, p) as Any?
            }
            22 -> {
                val p = target as DeviceConfigPresenter
                // Throws if the fragment is not attached, because activity is then null.
                val v = (p.viewOrThrow as androidx.fragment.app.Fragment).activity!!
                ActionDispatcher(v, p) as Any?
            }
            23 -> {
                val main = target as MainActivity
                val lib = SharedLib
                Logger.d("lib-upb version: " + lib.sdk().versionName)
                // Measures how long startup has taken since the recorded app start time.
                val deltaT = SystemClock.elapsedRealtime() - App.startTimeMillis
                // Pads startup to about 700 ms. For example, deltaT 200 gives waitTime 500, which
                // is over 50, so the thread sleeps 500 ms. deltaT 680 gives 20, so there is no
                // sleep.
                val waitTime = 700 - deltaT
                if (waitTime > 50) {
                    logger@ Logger.d("initialization was quite fast (" + deltaT + "ms), wait another " + waitTime + "ms to prevent splashscreen flickering")
                    // Blocks the calling thread for the whole wait.
                    Thread.sleep(waitTime)
                }
                // Marks initialization done before the next screen is chosen.
                main.initialized = true
                // Goes to the main screen only once the privacy policy has been accepted;
                // otherwise it opens the policy screen first.
                val intent = if (lib.sdk().privacyPolicyAcceptance) {
                    ViewUtils.mainIntent(main)
                } else {
                    Intent(main, PrivacyPolicyActivity::class.java)
                }
                main.openOverviewWhenReady(intent)
                Unit
            }
            else -> {
                // Every kind from 24 up, and any negative kind, lands here. If the deserialized
                // device yields null from toChangingDevice, the branch throws
                // IllegalArgumentException.
                val f = target as DeviceFragment<*, *>
                ((f.arguments?.getSerializable("bundle_changing_device") as SerializableChangingDevice)
                    .toChangingDevice()
                    ?: throw IllegalArgumentException("changing device is not in bundle")) as Any?
            }
        }
    }
}
