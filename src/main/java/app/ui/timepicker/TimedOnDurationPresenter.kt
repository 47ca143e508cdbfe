/*
 * Presenter that holds the duration parameter and the picker state. It stores the selected value
 * as a step index and works out how many parameter units make a minute. On attach, it sets the
 * picker's range, value and minute-hour formatter.
 */
package app.ui.timepicker

import android.widget.NumberPicker

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.thirtyinch.TiPresenter

class TimedOnDurationPresenter(
    val parameter: Parameter
) : TiPresenter<TimePickerDialogFragment>() {
    /**
     * Integer division by the step size: for example, a raw 1800 with step 60 gives index 30.
     */
    var selectedValue = (parameter.getValue().getIntValue() / parameter.getStepSize()).toInt()
    /**
     * Units per minute for the parameter's time unit; any other type counts as minutes, one unit
     * each.
     */
    val unitsPerMinute = when (parameter.getType()) {
        ParameterType.SECONDS -> 60
        ParameterType.CENTISECONDS -> 6000
        ParameterType.MILLISECONDS -> 60000
        else -> 1
    }
    private val minutesMapper = PickerValueConverter(this, 0)
    private val hoursMapper = PickerValueConverter(this, 1)

    override fun onAttachView(
        view: TimePickerDialogFragment
    ) {
        view.run {
            super.onAttachView(view)
            // Range bounds are converted to step indices the same way as the selected value.
            val minValue = (parameter.getMinValue() / parameter.getStepSize()).toInt()
            val maxValue = (parameter.getMaxValue() / parameter.getStepSize()).toInt()
            val value = selectedValue
            val minutesMapper = this@TimedOnDurationPresenter.minutesMapper
            val hoursMapper = this@TimedOnDurationPresenter.hoursMapper
            (pickerProvider.value as NumberPicker).apply {
                setMinValue(minValue)
                setMaxValue(maxValue)
                setValue(value)
                wrapSelectorWheel = false
                setFormatter(
                    MinuteHourFormatter(minutesMapper, hoursMapper, owner = this@run)
                )
            }
        }
    }
}
