/*
 * Dialog fragment that lets the user pick a duration for a serialized parameter passed in its
 * arguments. Its presenter is created from that parameter and configures the NumberPicker when the
 * view attaches. onCreateDialog places the picker from the same lazy provider in an AlertDialog.
 * On confirm, the presenter's selected index is turned back into a raw value, and the updated copy
 * of the parameter is delivered to the hosting activity as a TimePickerListener.
 */
package app.ui.timepicker

import androidx.appcompat.app.AlertDialog

import app.dialog.DialogButtonListener
import app.dialog.DismissDialogAction

import de.priverex.upb.R
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import timepicker.TimePickerListener

import util.SafeLazy

import android.app.Dialog
import android.widget.NumberPicker

import net.grandcentrix.upbsdk.ext.SerializableParameter
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class TimePickerDialogFragment :
    TiDialogFragment<TimedOnDurationPresenter, TimePickerDialogFragment>(),
    TiView {
    /**
     * Resolved only on first use, so the activity cast runs only when a duration is delivered.
     */
    val listenerProvider = SafeLazy(ListenerLazyInit(this, 0))

    val pickerProvider = SafeLazy(ListenerLazyInit(this, 1))

    val durationListener: TimePickerListener
        get() = listenerProvider.value as TimePickerListener

    override fun providePresenter(): TimedOnDurationPresenter {
        // requireNotNull throws IllegalArgumentException when the arguments lack the serialized
        // parameter.
        return TimedOnDurationPresenter(
            requireNotNull(
                (arguments?.getSerializable("bundle_parameter_timed_on_duration") as SerializableParameter?)
                    ?.toParameter()
            )
        )
    }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): Dialog {
        // Throws IllegalStateException if the fragment has no activity.
        val context = requireActivity()

        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getText(R.string.TimedOnPreference_PickerTitle))
        // The positive button hands the picked duration to the listener; the negative button only
        // dismisses.
        val positiveAction: (android.content.DialogInterface) -> Unit = { onPositiveClicked() }
        val positiveText = context.getString(R.string.Dialog_Positive)
        val positiveListener = DialogButtonListener(positiveAction, 1)
        builder.setPositiveButton(positiveText, positiveListener)
        val dismissAction = DismissDialogAction.DISMISS
        val negativeText = context.getString(R.string.Dialog_Negative)
        val negativeListener = DialogButtonListener(dismissAction, 0)
        builder.setNegativeButton(negativeText, negativeListener)
        builder.setView(pickerProvider.value as NumberPicker)
        return builder.create()
    }

    private fun onPositiveClicked() {
        val p = presenter
        val currentValue = p.selectedValue

        val parameter = p.parameter
        // Index times step size restores the raw value: for example, index 30 with step 60 gives
        // 1800.
        val newValue = parameter.stepSize * currentValue

        // Only the numeric part changes; the string value is carried over from the current
        // parameter.
        val paramValue = ParameterValue(parameter.value.stringValue, newValue)

        val copy = p.parameter.copy(value = paramValue)

        // Fails if the presenter has no attached view.
        val view = p.getViewOrThrow()
        view.durationListener.onDurationPicked(copy)
    }
}
