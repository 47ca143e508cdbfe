/*
 * Keeps the editable state of the screen: the mode, timed enable and duration parameters read from
 * the device, the chosen mode entry, whether the enable flag is written as its maximum, and a step
 * size taken from the duration's type. onLoadDevice fills this state on the first load only and
 * then renders. The two PresenterCallback instances and applyDurationParameter change it later,
 * and build turns it into list items.
 */
package de.priverex.upb.additionalfunctions

import app.devicelist.ConfigWidgetAction
import app.ui.callbacks.DeferredResultAction
import de.priverex.upb.configure.BaseDevicePresenter
import app.widget.WidgetList as ListItems
import app.resources.ResourceContext
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.parameterMap

class AdditionalFunctionsPresenter(uid: String, sdk: UpbSdk) : BaseDevicePresenter<AdditionalFunctionsView>(
    uid,
    sdk
) {
    var modeParameter: Parameter? = null
    var timedEnableParameter: Parameter? = null
    var durationParameter: Parameter? = null

    var selectedEnumValue: ParameterEnumValue? = null
    var useMaxValue = false
    var stepSize = 1
    /**
     * Once cleared, later device loads leave the user's unsaved edits alone.
     */
    var needsLoad = true

    val renderTrigger = DeferredResultAction(7, this)

    val timedActionListener = PresenterCallback(this, 0)

    val enumValueListener = PresenterCallback(this, 1)

    /**
     * Returns an empty list when no mode parameter is loaded or no enum entry has the selected
     * entry's localizationKey; matching is by key, not by object.
     */
    override fun build(context: ResourceContext): List<Any> {
        val modeParameter = modeParameter ?: return emptyList();
        val activeValue = modeParameter.run {
            enumValues.firstOrNull {
                it.localizationKey == selectedEnumValue?.localizationKey
            } ?: return emptyList()
        };
        val superBuild = buildGeneralScreen(context)

        return superBuild + ListItems().apply {
            ConfigWidgetAction(
                this@AdditionalFunctionsPresenter,
                modeParameter,
                activeValue,
                context,
                1
            ).invoke(this);
        }
    }

    /**
     * Stores the duration parameter and derives the step size from its type.
     */
    fun applyDurationParameter(parameter: Parameter?) {
        // Example: a centiseconds-based duration gives a step of 6000. A null parameter gives 1 and
        // clears durationParameter.
        stepSize = when (parameter?.type) {
            ParameterType.SECONDS -> 60
            ParameterType.CENTISECONDS -> 6000
            ParameterType.MILLISECONDS -> 60000
            else -> 1
        }

        // Stored even when null; the done action then skips the duration write and does not close.
        durationParameter = parameter
    }

    override fun onLoadDevice(device: Device) {
        super.onLoadDevice(device);

        if (!needsLoad) {
            return;
        }

        // Cleared before the reads, so a device lacking the mode or enable parameter is not loaded
        // again and never renders from here.
        needsLoad = false;

        val modeKey = ParameterId.MD_ADVANCED_FUNCTIONS_MODE;
        modeParameter = device.parameterMap.get(modeKey);
        timedEnableParameter = device.parameterMap[ParameterId.MD_TIMED_ACTION_MODE_ENABLE];
        applyDurationParameter(device.parameterMap[ParameterId.MD_TIMED_ACTION_DURATION]);

        val mode = modeParameter ?: return;
        val enable = timedEnableParameter ?: return;

        // Seeds the selection from the device's current value only if none is chosen; with no
        // matching entry it stays null and build yields nothing.
        if (selectedEnumValue == null && mode.enumValues.isNotEmpty()) {
            selectedEnumValue = mode.enumValues.firstOrNull {
                it.value == mode.value.intValue
            };
        }

        // For example, an enable parameter with value 1 and maxValue 1 gives true; any other value
        // gives false.
        useMaxValue = enable.value.intValue == enable.maxValue;
        dispatchRender();
    }
}
