/*
 * Routes a parameter to its editing screen. The private primary constructor is reached only
 * through the two public ones, whose argument order alone fixes the kind. Kind 0 targets the
 * parameter list fragment and switches on parameter type: a detail activity, a subview intent, or
 * an edit dialog as fallback. Kind 1 targets the sub-parameter detail view and always opens its
 * edit value dialog.
 */
package app.configure.device

import android.content.Intent
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.detail.checkable.CheckableParameterDetailActivity
import de.priverex.upb.configure.parameter.detail.subparameter.SubParameterDetailView
import de.priverex.upb.configure.parameter.subview.brightnessSettings.BrightnessSettingsIntent
import de.priverex.upb.configure.parameter.subview.constantlight.ConstantLightSubViewIntent
import de.priverex.upb.configure.parameter.subview.motionDetection.MotionDetectionIntent
import app.parameters.dialog.ParameterDialogs
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction
import net.grandcentrix.upbsdk.ext.toSerializableParameter
import app.settings.BaseDialogView

class ParameterNavigationAction private constructor(val kind: Int, val deviceUid: String,
                                                    val parameter: Parameter) : ViewAction<TiView> {

    override fun call(view: TiView) {
        when (kind) {
            0 -> {
                // Kind 0 actions must reach ParameterListFragment; any other view throws
                // ClassCastException.
                view as ParameterListFragment
                when (parameter.type) {
                    // The temperature sensor and the timed-on duration groups share the sub-parameter detail screen.
                    ParameterType.COMBO_MAC_ADDRESS_GROUP_TEMP_SENSOR, ParameterType.GROUP_TIMED_ON_DURATION -> view.startSubParameterDetail(deviceUid, parameter)
                    // The brightness, motion detection and constant light groups build intents
                    // through extensions on the activity, passing only the device UID and not the
                    // parameter.
                    ParameterType.GROUP_BRIGHTNESS -> view.startActivity(view.requireActivity().BrightnessSettingsIntent(deviceUid))
                    // An enum opens the checkable detail screen with the device UID, a localized
                    // title and the serialized parameter.
                    ParameterType.ENUM -> {
                        val title = view.getString(R.string.parameter_checkable_title)
                        val intent = Intent(view.requireActivity(), CheckableParameterDetailActivity::class.java)
                        intent.putExtra("device_uid", deviceUid)
                        intent.putExtra("title_description", title)
                        intent.putExtra("parameter", parameter.toSerializableParameter())
                        view.startActivity(intent)
                    }
                    ParameterType.GROUP_MOTION_DETECTION -> view.startActivity(view.requireActivity().MotionDetectionIntent(deviceUid))
                    ParameterType.GROUP_CONST_LIGHT -> view.startActivity(view.requireActivity().ConstantLightSubViewIntent(deviceUid))
                    else -> {
                        // Any other parameter type opens the factory's edit dialog on the activity's
                        // fragment manager.
                        ParameterDialogs.newEditValueDialog(deviceUid, parameter).show(
                                view.requireActivity().supportFragmentManager,
                                BaseDialogView::class.java.simpleName)
                    }
                }
            }
            else -> {
                view as SubParameterDetailView
                view.openEditValueDialog(deviceUid, parameter)
            }
        }
    }

    /**
     * ParameterNavigationAction(param, uid) gives kind 0 and ParameterNavigationAction(uid, param)
     * gives kind 1, so swapping the arguments changes the cast in call.
     */
    constructor(parameter: Parameter, deviceUid: String) : this(0, deviceUid, parameter)

    constructor(deviceUid: String, parameter: Parameter) : this(1, deviceUid, parameter)
}
