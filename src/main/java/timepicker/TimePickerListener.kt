package timepicker

import net.grandcentrix.libupb.Parameter

/**
 * Receives the duration chosen in the duration picker ([app.ui.timepicker.TimePickerDialogFragment]);
 * the activity that shows the picker implements it.
 */
interface TimePickerListener {
    fun onDurationPicked(parameter: Parameter)
}
