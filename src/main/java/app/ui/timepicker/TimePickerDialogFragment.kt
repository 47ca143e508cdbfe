package app.ui.timepicker

import app.alert.AlertDialogBuilder
import app.alert.controller.AlertParams

import app.bridge.DispatchFunction

import app.dialog.DialogButtonListener
import app.dialog.DismissDialogAction

import util.SafeLazy

import android.app.Dialog
import android.widget.NumberPicker

import net.grandcentrix.upbsdk.ext.SerializableParameter
import net.grandcentrix.thirtyinch.e_2
import net.grandcentrix.thirtyinch.l_2

class TimePickerDialogFragment :
    e_2<TimedOnDurationPresenter, TimePickerDialogFragment>(),
    l_2 {
    val listenerProvider = SafeLazy(ListenerLazyInit(this, 0))

    val pickerProvider = SafeLazy(ListenerLazyInit(this, 1))

    override fun providePresenter(): TimedOnDurationPresenter {
        // Throws IllegalArgumentException if the argument is missing or null.
        return TimedOnDurationPresenter(
            requireNotNull(
                (g?.getSerializable("bundle_parameter_timed_on_duration") as SerializableParameter?)
                    ?.toParameter()
            )
        )
    }

    override fun R(): Dialog {
        // Throws NullPointerException if g() returns null.
        val context = g()!!

        val builder = AlertDialogBuilder(context)
        val params = builder.params as AlertParams
        params.title = params.context.getText(R.string.TimedOnPreference_PickerTitle)
        // The positive button dispatches action 11 on this fragment; the negative button only
        // dismisses.
        val positiveAction = DispatchFunction(11, this)
        val positiveText = context.getString(R.string.Dialog_Positive)
        val positiveListener = DialogButtonListener(positiveAction, 1)
        params.positiveButtonText = positiveText
        params.positiveButtonListener = positiveListener
        val dismissAction = DismissDialogAction.DISMISS
        val negativeText = context.getString(R.string.Dialog_Negative)
        val negativeListener = DialogButtonListener(dismissAction, 0)
        params.negativeButtonText = negativeText
        params.negativeButtonListener = negativeListener
        // This is the picker from pickerProvider, which the presenter configures in onAttachView.
        params.view = pickerProvider.value as NumberPicker
        return builder.create()
    }
}
