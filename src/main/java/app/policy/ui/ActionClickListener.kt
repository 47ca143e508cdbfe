/*
 * A single click listener class that dispatches on the integer pos to one of many screen actions,
 * casting ctx to the type that case expects. Case 0 records privacy policy acceptance and moves on
 * to the main screen. Most other cases close or go back from a specific activity or dialog,
 * through a static handler on that activity, its presenter's view, or its own finish methods.
 * Because pos and ctx are paired only by the caller, a mismatch shows up only when the click
 * happens.
 */
package app.policy.ui

import app.prefs.ViewUtils
import norderio.NordeRioDialog
import app.configure2.ResultFragment as ClosableDialog
import app.configure2.ResultFragment
import de.priverex.upb.additionalfunctions.AdditionalFunctionsActivity
import de.priverex.upb.alertdialog.nordeRio.NordeRioActivity
import de.priverex.upb.configure.ConfigureActivity
import de.priverex.upb.configure.copy.BaseCopyActivity
import de.priverex.upb.configure.parameter.detail.checkable.CheckableParameterDetailActivity
import de.priverex.upb.configure.parameter.detail.subparameter.SubParameterDetailActivity
import de.priverex.upb.configure.parameter.subview.brightnessSettings.BrightnessSettingsActivity
import de.priverex.upb.configure.parameter.subview.constantlight.ConstantLightActivity
import de.priverex.upb.configure.parameter.subview.motionDetection.MotionDetectionActivity
import de.priverex.upb.configure.pin.PinActivity
import de.priverex.upb.configure.room.RoomActivity
import de.priverex.upb.configure.room.edit.RoomEditActivity
import de.priverex.upb.configure.sensor.SensorActivity
import de.priverex.upb.configure.switching.SwitchingFunctionActivity
import de.priverex.upb.configure.timer.TimerActivity
import de.priverex.upb.configure.timer.TimerSchedulingActivity
import de.priverex.upb.detail.blinds.BlindsDetailActivity
import de.priverex.upb.detail.dimmer.DimmerDetailActivity
import de.priverex.upb.detail.switches.SwitchDetailActivity
import de.priverex.upb.detail.unknown.UnknownDetailActivity
import de.priverex.upb.pairing.PairingDeviceActivity
import de.priverex.upb.pairing.type.DeviceTypeSelectorActivity
import de.priverex.upb.policy.PrivacyPolicyActivity
import de.priverex.upb.settings.ImpressumActivity
import de.priverex.upb.settings.SettingsActivity
import de.priverex.upb.settings.WebViewActivity
import de.priverex.upb.settings.backup.BackupActivity
import net.grandcentrix.upbsdk.UpbSdk
import android.content.Intent
import android.view.View

/**
 * Shared click listener: [pos] selects the action that is run on the target passed as [ctx].
 */
class ActionClickListener(@JvmField val pos: Int, @JvmField val ctx: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every cast is unchecked at construction, so a pos paired with the wrong ctx type throws
        // ClassCastException on click, and a null ctx also fails at the cast.
        when (pos) {
            0 -> (ctx as PrivacyPolicyActivity).apply {
                // MainActivity reads privacyPolicyAcceptance from SharedLib.sdk() on each resume
                // to choose between this policy screen and the main intent.
                sdk.privacyPolicyAcceptance = true

                // The main intent is started in a new task, and finish then removes the policy
                // screen so back does not return to it.
                val it = ViewUtils.mainIntent(this).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                startActivity(it)
                finish()
            }
            // These cases run the target activity's toolbar navigation (some through a static handler).
            1 -> (ctx as AdditionalFunctionsActivity).presenter.viewOrThrow.close()
            // Cases 2 through 11 (and 27) hand the clicked view to a static handler on the target
            // activity.
            2 -> ConfigureActivity.onNavigationClick(ctx as ConfigureActivity, view)
            3 -> CheckableParameterDetailActivity.onNavigationClick(ctx as CheckableParameterDetailActivity, view)
            4 -> SubParameterDetailActivity.onNavigateUpClick(ctx as SubParameterDetailActivity, view)
            5 -> BrightnessSettingsActivity.onNavigationClicked(ctx as BrightnessSettingsActivity, view)
            6 -> ConstantLightActivity.onNavigationClick(ctx as ConstantLightActivity, view)
            7 -> MotionDetectionActivity.onNavigationClick(ctx as MotionDetectionActivity, view)
            8 -> PinActivity.handleNavigationClick(ctx as PinActivity, view)
            9 -> RoomActivity.onBackClicked(ctx as RoomActivity, view)
            10 -> RoomEditActivity.onNavigateUpClicked(ctx as RoomEditActivity, view)
            11 -> SensorActivity.onBackClicked(ctx as SensorActivity, view)
            12 -> (ctx as SwitchingFunctionActivity).presenter.viewOrThrow.close()
            // Cases 13 and 24 go through onBackPressed, so any back handling those activities
            // define also runs.
            13 -> (ctx as TimerActivity).onBackPressed()
            // Case 14 uses finishWithoutResult on the presenter's view rather than close.
            14 -> (ctx as TimerSchedulingActivity).presenter.viewOrThrow.finishWithoutResult()
            // The detail screens in cases 15 to 18 each leave through their own finishAndReturn.
            15 -> (ctx as BlindsDetailActivity).finishAndReturn()
            16 -> (ctx as DimmerDetailActivity).finishAndReturn()
            17 -> (ctx as SwitchDetailActivity).finishAndReturn()
            18 -> (ctx as UnknownDetailActivity).finishAndReturn()
            // Cases 19, 21 and 23 use supportFinishAfterTransition, which lets an exit transition
            // play before the activity finishes.
            19 -> (ctx as PairingDeviceActivity).supportFinishAfterTransition()
            20 -> (ctx as DeviceTypeSelectorActivity).presenter.getViewOrThrow().close()
            21 -> (ctx as ImpressumActivity).supportFinishAfterTransition()
            22 -> (ctx as SettingsActivity).presenter.viewOrThrow.onNavigationButtonClicked()
            23 -> (ctx as WebViewActivity).supportFinishAfterTransition()
            24 -> (ctx as BackupActivity).onBackPressed()
            // This closes the dialog view in the same way as the else branch.
            25 -> (ctx as ResultFragment).presenter.getViewOrThrow().dismiss()
            // The cast throws unless the dialog's activity is a NordeRioActivity.
            26 -> ((ctx as NordeRioDialog).activity as NordeRioActivity).informed()
            // Star projections let any BaseCopyActivity subclass pass the cast. Any pos outside 0
            // to 27, negatives included, falls to else, where ClosableDialog is an alias of
            // ResultFragment, so it acts like case 25.
            27 -> BaseCopyActivity.onNavigationClick(ctx as BaseCopyActivity<*, *>, view)
            else -> (ctx as ClosableDialog).presenter.getViewOrThrow().dismiss()
        }

    }
}
