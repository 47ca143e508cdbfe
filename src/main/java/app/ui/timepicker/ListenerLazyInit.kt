/*
 * Supplies the lazily built collaborators of TimePickerDialogFragment: kind 0 yields the hosting
 * activity as the duration listener, and any other kind builds the NumberPicker that shows the
 * duration.
 */
package app.ui.timepicker

import app.configure.OffsetValueChangeListener

import timepicker.TimePickerListener

import android.widget.EditText
import android.widget.NumberPicker

class ListenerLazyInit(
    val owner: TimePickerDialogFragment,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Throws ClassCastException on first access if the result is not a
        // TimePickerListener.
        0 -> (owner.activity as TimePickerListener)
        else -> NumberPicker(owner.activity).apply {
            setOnValueChangedListener(
                OffsetValueChangeListener(owner, 1)
            )
            descendantFocusability = 393216
            run {
                // Reflection reads NumberPicker's private input text field and replaces its input
                // filters with an empty array, so typed text is no longer restricted by them.
                val input = NumberPicker::class.java.getDeclaredField("mInputText")
                input.isAccessible = true
                val editText = input.get(this@apply)
                (editText as EditText).filters = arrayOf()
            }
        }
    }
}
