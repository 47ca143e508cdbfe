/*
 * Builds the brightness settings screen from the device's brightness parameter group and splits
 * its subgroups into two lists. The live-content list holds every subgroup except the one with the
 * switch-on brightness point. The intensity list holds that subgroup, with three fixed lux presets
 * inserted after the point. Callbacks from both lists copy the edited parameter into the
 * configurable device and send it to the SDK, and a preset pick is written into the switch-on
 * brightness point. When day mode sits at its maximum value, the intensity list has no selection
 * and no callbacks.
 */
package de.priverex.upb.configure.parameter.subview.brightnessSettings

import app.bluetooth.BluetoothHelper
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import app.resources.ResourceContext
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.replaceSubParameter
import parametergroup.parameterGroupList
import app.schedule.ui.registerTimerHandler
import app.widget.IntReceiver
import widget.widgetList

class BrightnessSettingsPresenter(
  deviceUid: String,
  sdk: UpbSdk,
  bluetoothHelper: BluetoothHelper,
) : BaseLiveDataPresenter<BrightnessSettingsView>(deviceUid, sdk, bluetoothHelper) {

  override var enablePolling: Boolean = true

  // Predefined brightness presets offered next to the device's own switch-on brightness point
  private val staticParameters: List<Parameter> =
    listOf(
      Parameter(
        ParameterId.UNKNOWN,
        deviceUid,
        "upb_parameter_subgroup_selectable_brightness_night",
        ParameterType.LUX,
        ParameterValue("", 5),
        0,
        5,
        5,
        ArrayList(),
        ArrayList(),
        ArrayList(),
        ArrayList(),
        false,
      ),
      Parameter(
        ParameterId.UNKNOWN,
        deviceUid,
        "upb_parameter_subgroup_selectable_brightness_stairwell",
        ParameterType.LUX,
        ParameterValue("", 150),
        0,
        150,
        150,
        ArrayList(),
        ArrayList(),
        ArrayList(),
        ArrayList(),
        false,
      ),
      Parameter(
        ParameterId.UNKNOWN,
        deviceUid,
        "upb_parameter_subgroup_selectable_brightness_day",
        ParameterType.LUX,
        ParameterValue("", 500),
        0,
        500,
        500,
        ArrayList(),
        ArrayList(),
        ArrayList(),
        ArrayList(),
        false,
      ),
    )

  /**
   * Presets carry ParameterId.UNKNOWN, so that id marks a preset pick: the device's switch-on
   * brightness point is copied with the preset's value and stored, e.g. picking the stairwell
   * preset writes 150. Any other parameter is stored unchanged.
   */
  private val parameterSelected: (Parameter) -> Unit = { selectedParameter ->
    val device = configurableDevice?.copy()
    if (selectedParameter.uid == ParameterId.UNKNOWN) {
      // A preset was picked: apply its value to the real switch-on brightness point
      device!!.parameterMap[ParameterId.MD_GROUP_BRIGHTNESS]
        ?.subGroups
        ?.find { subGroup ->
          subGroup.parameters.any { parameter ->
            parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT
          }
        }
        ?.parameters
        ?.find { parameter ->
          parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT
        }
        ?.let { selectedSubParameter ->
          selectedSubParameter.copy(value = selectedParameter.value)
        }
        ?.let(::replaceSubParameterInConfigurableDevice)
    } else {
      replaceSubParameterInConfigurableDevice(selectedParameter)
    }
  }

  private val parameterChanged: (Parameter) -> Unit = { changedParameter ->
    replaceSubParameterInConfigurableDevice(changedParameter)
  }

  private fun buildBrightnessIntensity(subGroups: List<ParameterGroup>): List<IntReceiver> {
    val brightnessIntensityParameterGroups = getBrightnessIntensityGroup(subGroups)
    // The subgroup holding the switch-on point; getSelectedParameter uses it to decide which row
    // appears selected.
    val selectedBrightnessSettingsSubGroup =
      brightnessIntensityParameterGroups.find { subGroup ->
        subGroup.parameters.any { parameter -> parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT }
      }
    val lightSettingsSubgroup =
      subGroups.find { subGroup ->
        subGroup.parameters.any { parameter -> parameter.uid == ParameterId.MD_DAY_MODE }
      }
    // Day mode counts as on only when its int value equals its maxValue; a missing subgroup or
    // parameter yields false.
    val isDayEnabled =
      lightSettingsSubgroup
        ?.parameters
        ?.find { parameter -> parameter.uid == ParameterId.MD_DAY_MODE }
        ?.let { isOnDaytimeOperationParameter -> isOnDaytimeOperationParameter.value.intValue == isOnDaytimeOperationParameter.maxValue }
        ?: false
    // With day mode on, nothing is selected and the callbacks below are null, so the intensity
    // list only displays values.
    val selectedParameter =
      if (isDayEnabled) {
        null
      } else {
        getSelectedParameter(selectedBrightnessSettingsSubGroup)
      }
    return widgetList {
      widgets.parameterGroupList {
        titleRes(R.id.brightnessIntensityList)
        items(brightnessIntensityParameterGroups)
        this.selectedParameter = selectedParameter
        onParameterSelected = if (!isDayEnabled) parameterSelected else null
        onParameterChanged(if (!isDayEnabled) parameterChanged else null)
      }
    }
  }

  private fun buildLiveContent(subGroups: List<ParameterGroup>): List<IntReceiver> {
    val subGroupsLiveContent = getLiveContentParameterGroups(subGroups)
    return widgetList {
      widgets.parameterGroupList {
        titleRes(R.id.liveContentList)
        items(subGroupsLiveContent)
        onParameterChanged(parameterChanged)
      }
    }
  }

  private fun getBrightnessIntensityGroup(subGroups: List<ParameterGroup>): List<ParameterGroup> {
    val selectableLightSettings =
      subGroups.find { subGroup ->
        subGroup.parameters.any { parameter ->
          parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT
        }
      } ?: return emptyList()
    val switchOnBrightnessPoint =
      selectableLightSettings.parameters.find { parameter ->
        parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT
      } ?: return emptyList()
    // Position of the real point, e.g. index 2 puts the night, stairwell and day presets at 3, 4
    // and 5.
    val index = selectableLightSettings.parameters.indexOf(switchOnBrightnessPoint)
    // Entries with UNKNOWN ids are filtered out before the three presets are added.
    val subGroupsMutable = selectableLightSettings.copy().parameters
      .filter { parameter ->
        parameter.uid != ParameterId.UNKNOWN
      }.toMutableList()
    // The presets are inserted right after the switch-on brightness point
    staticParameters.forEachIndexed { subIndex, parameter ->
      subGroupsMutable.add(subIndex + index + 1, parameter)
    }
    // A single-group list, or an empty list when no subgroup contains the switch-on brightness
    // point.
    return listOf(selectableLightSettings.copy(parameters = subGroupsMutable.toList() as ArrayList<Parameter>))
  }

  /**
   * Keeps all other subgroups in their original order; when no subgroup holds the switch-on point,
   * the result is empty rather than every subgroup.
   */
  private fun getLiveContentParameterGroups(subGroups: List<ParameterGroup>): List<ParameterGroup> {
    val subGroupsMutable = subGroups.toMutableList()
    val selectableLightSettings =
      subGroups.find { subGroup ->
        subGroup.parameters.any { parameter ->
          parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT
        }
      } ?: return emptyList()
    subGroupsMutable.remove(selectableLightSettings)
    return subGroupsMutable.toList()
  }

  /**
   * Does nothing when there is no configurable device or the replacement yields null; otherwise
   * the updated device is sent and a timer handler is registered on the call.
   */
  private fun replaceSubParameterInConfigurableDevice(parameter: Parameter) {
    configurableDevice?.replaceSubParameter(parameter)?.let { device ->
      sdk.updateDevice(device).registerTimerHandler()
    }
  }

  /**
   * Prefers the preset whose value equals the device's switch-on point, so a device at 500 shows
   * the day preset selected; otherwise the real point is returned, or null if the group or point
   * is missing.
   */
  private fun getSelectedParameter(parameterGroup: ParameterGroup?): Parameter? {
    val lightThresholdGroup = parameterGroup?.parameters?.find { parameter ->
      parameter.uid == ParameterId.MD_SWITCH_ON_BRIGHTNESS_POINT
    } ?: return null
    val staticParameterMatch = staticParameters.find { staticParameter ->
      staticParameter.value.intValue == lightThresholdGroup.value.intValue
    }
    return staticParameterMatch ?: lightThresholdGroup
  }

  /**
   * Works on a copy of the device and concatenates the general screen, live content and intensity
   * widgets in that order; empty when the device, brightness group or subgroups are missing.
   */
  override fun build(context: ResourceContext): List<IntReceiver> {
    return configurableDevice?.copy()?.let { device ->
      device.parameterMap[ParameterId.MD_GROUP_BRIGHTNESS]?.let { parameter ->
        parameter.subGroups?.toList()?.let { subGroups ->
          buildGeneralScreen(context) +
            buildLiveContent(subGroups) +
            buildBrightnessIntensity(subGroups)
        }
      }
    } ?: emptyList()
  }

  /**
   * Static entry points that let Java callers invoke the private selection and change lambdas of a
   * given presenter.
   */
  companion object {
    @JvmStatic
    fun onParameterSelected(presenter: BrightnessSettingsPresenter, parameter: Parameter) =
      presenter.parameterSelected(parameter)

    @JvmStatic
    fun onParameterChanged(presenter: BrightnessSettingsPresenter, parameter: Parameter) =
      presenter.parameterChanged(parameter)
  }
}
