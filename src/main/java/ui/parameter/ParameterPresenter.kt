package ui.parameter

import app.confirm.PresenterAction
import app.confirm.ShowResultAction
import app.schedule.ui.LocalizationService
import de.priverex.upb.R
import app.settings.ConfigurableDevicePresenter
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.percentageValue
import kotlin.math.max
import kotlin.math.min

/**
 * The presenter for a general dialog which is used to change parameters with a range and steps.
 */
class ParameterPresenter constructor(sdk: UpbSdk, deviceUid: String, parameter: Parameter, private val localization: LocalizationService) : ConfigurableDevicePresenter<ParameterView>(sdk, deviceUid, parameter) {
    /**
     * A step size of 0 falls back to 1 so that plus and minus always change the value.
     */
    val step: Int = if (parameter.stepSize != 0) parameter.stepSize else 1
    val maxValue = parameter.maxValue

    /**
     * Initializes the UI
     */
    override fun onAttachView(view: ParameterView) {
        super<ConfigurableDevicePresenter>.onAttachView(view)
        var message = localization.localize(parameter.localizationKey)
        val d = view as ParameterDialogFragment
        // Unit types wrap the localized title in their unit pattern. Other types use the plain
        // localized text.
        when (parameter.type) {
            ParameterType.PERCENTAGE -> {
                message = d.getString(R.string.dialog_percent_text_pattern, message)
            }
            ParameterType.SECONDS -> {
                message = d.getString(R.string.dialog_seconds_text_pattern, message)
            }
            ParameterType.MILLISECONDS -> {
                message = d.getString(R.string.dialog_milliseconds_text_pattern, message)
            }
            ParameterType.CENTISECONDS -> {
                message = d.getString(R.string.dialog_centiseconds_text_pattern, message)
            }
            else -> {
            }
        }
        d.dialogTitle.text = message
        updateView(view)
    }

    fun adjustBy(i: Int) {
        // The typed text is applied first, so the step adds to what the user entered. Invalid
        // input cancels the step.
        if (!parseInput((getViewOrThrow() as ParameterDialogFragment).valueText)) return

        if (parameter.type === ParameterType.PERCENTAGE) {
            // The step becomes percentage points of maxValue. For example, step 5 with max 200
            // gives round(2.5) = 3 points. A step that rounds to 0 moves one point instead.
            val percentage = Math.round(i / maxValue.toFloat() * 100).let { if (it == 0) Integer.signum(i) else it }
            setValue(parameter.percentageValue + percentage)
        } else {
            applyValue(parameter.value.intValue + i)
        }
    }

    /**
     * The user can add an int value directly beside the plus and minus buttons.
     * This parses the input and sets its value.
     */
    fun parseInput(input: String): Boolean {
        // Percentage input is checked against 0..100, and absolute input against
        // minValue..maxValue. Out-of-range or non-numeric input leaves the parameter unchanged.
        val range: Pair<Int, Int> = if (parameter.type === ParameterType.PERCENTAGE) {
            Pair(0, 100)
        } else {
            Pair(parameter.minValue, parameter.maxValue)
        }

        val (min, max) = range
        val value = input.toIntOrNull()
        return if (value != null && value in min..max) {
            setValue(value)
            true
        } else {
            sendToView(RangeErrorAction(min, max))
            false
        }
    }

    /**
     * Updates the text and hint for the EditText input.
     */
    fun updateView(view: ParameterView) {
        val d = view as ParameterDialogFragment
        if (parameter.type === ParameterType.PERCENTAGE) {
            val value = parameter.percentageValue.toString()
            d.dialogText.text = d.getString(R.string.dialog_percent_text)
            d.parameterValue.setText(value)
        } else {
            val value = parameter.value.intValue.toString()
            d.dialogText.text = d.getString(R.string.dialog_text_pattern, parameter.minValue, parameter.maxValue)
            d.parameterValue.setText(value)
        }
    }

    private fun setValue(value: Int) {
        // Converts a percentage to an absolute value. For example, 53% of max 200 gives 106.
        applyValue(if (parameter.type === ParameterType.PERCENTAGE) Math.round(value / 100f * parameter.maxValue) else value) // absolute value
    }

    private fun applyValue(newValue: Int) {
        // Clamps to minValue..maxValue, so steps past either end stop at the bound.
        val adjustedValue = max(parameter.minValue, min(parameter.maxValue, newValue))
        // The stringValue is kept and only the int value is replaced.
        val value = ParameterValue(parameter.value.stringValue, adjustedValue)
        parameter = parameter.copy(value = value)
        sendToView(PresenterAction(1, this))
    }

    override fun onDetachView() {
        // Apply the current value from the input text
        parseInput((getViewOrThrow() as ParameterDialogFragment).valueText)
        super<ConfigurableDevicePresenter>.onDetachView()
    }

    override fun onSaveClicked() {
        // Apply the current value from the input text
        if (!parseInput((getViewOrThrow() as ParameterDialogFragment).valueText)) return

        updateParameterValue(parameter.uid, parameter.value.intValue)
        sendToView(ShowResultAction(3))
    }

}
