package app.ui.timepicker

import app.configure.OffsetValueChangeListener

import app.functional.Supplier

import android.widget.EditText
import android.widget.NumberPicker

class ListenerLazyInit(
    val owner: TimePickerDialogFragment,
    val kind: Int
) : Supplier {
    override fun get(): Any = when (kind) {
        // Throws ClassCastException on first access if the result is not a
        // DurationPickerDialogListener.
        0 -> (owner.g() as DurationPickerDialogListener)
        else -> NumberPicker(owner.g()).apply {
            setOnValueChangedListener(
                OffsetValueChangeListener(owner, 1)
            )
            descendantFocusability = 393216
            run {
                // Reflection on a private field; getDeclaredField throws NoSuchFieldException if
                // it is absent.
                val input = NumberPicker::class.java.getDeclaredField("mInputText")
                input.isAccessible = true
                val editText = input.get(this@apply)
                (editText as EditText).filters = arrayOf()
            }
        }
    }
}
