/*
 * Handles a click delivered to a view as a ViewAction, with payload and extra typed by kind. Kind
 * 0 reads them as a Parameter and a ParameterAction on the parameter list. Every other kind reads
 * them as a PresetAction and UpbSdk and hands them to CopyParameterPresenter to show the save
 * dialog. For the temperature-sensor MAC address group, the action's ordinal picks between a MAC
 * address dialog and SensorActivity.
 */
package app.configure.device

import android.content.Intent
import android.os.Bundle
import app.bridge.MacAddressDialog
import de.priverex.upb.R
import de.priverex.upb.configure.copy.parameter.CopyParameterPresenter
import de.priverex.upb.configure.copy.parameter.CopyParameterView
import de.priverex.upb.configure.sensor.SensorActivity
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.toSerializableParameter
import net.grandcentrix.upbsdk.helper.PresetAction
import app.parameters.adapter.ParameterAction

/**
 * payload and extra are untyped, so one class serves both screens; if they don't fit the kind, the
 * casts in call throw ClassCastException.
 */
class ParameterClickAction(val payload: Any, val extra: Any,
                           val deviceUid: String, val kind: Int) : ViewAction<TiView> {
    override fun call(view: TiView) {
        when (kind) {
            0 -> {
                view as ParameterListView
                val parameter = payload as Parameter
                val action = extra as ParameterAction
                // Only the temperature sensor's MAC address reacts here; clicks on any other parameter are ignored.
                when (parameter.type) {
                    ParameterType.COMBO_MAC_ADDRESS_GROUP_TEMP_SENSOR -> {
                        // Ordinal 0 opens the dialog and 1 opens SensorActivity; any further
                        // ParameterAction constant throws NoWhenBranchMatchedException.
                        when (action.ordinal) {
                            0 -> with(view) {
                                val sensorTag = buildContext.getString(R.string.parameter_sensor_tag)
                                val value = parameter.value.stringValue

                                view as ParameterListFragment
                                val dialog = MacAddressDialog()
                                // The arguments carry the device UID, the localized sensor tag
                                // from buildContext and the parameter's current string value.
                                dialog.arguments = Bundle().apply {
                                    putString("bundle_device_uid", deviceUid)
                                    putString("bundle_sensor_tag", sensorTag)
                                    putString("bundle_mac_address", value)
                                }
                                dialog.show(view.requireActivity().supportFragmentManager,
                                        MacAddressDialog::class.java.simpleName)
                            }
                            1 -> {
                                view as ParameterListFragment
                                val intent = Intent(view.requireActivity(), SensorActivity::class.java)
                                with(intent) {
                                    putExtra("uid", deviceUid)
                                    // The parameter is converted with toSerializableParameter so
                                    // it can travel as an intent extra.
                                    putExtra("parameter", parameter.toSerializableParameter())
                                    view.startActivity(this)
                                }
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                view as CopyParameterView
                CopyParameterPresenter.showSaveDialog(payload as PresetAction, extra as UpbSdk, deviceUid, view)
            }
        }
    }
}
