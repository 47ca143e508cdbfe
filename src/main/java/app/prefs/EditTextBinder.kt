/*
 * Binds a CheckableWidget to an EditText. After the base WidgetBinder binding, it selects all text
 * when selectAll is set and adds a KeyboardAttachListener when checked is set; data of any other
 * type is ignored.
 */
package app.prefs

import android.widget.EditText
import app.keyboard.KeyboardAttachListener
import app.widget.CheckableWidget
import app.widget.IntReceiver

class EditTextBinder(val editText: EditText) : WidgetBinder(editText) {

    override fun bind(data: IntReceiver) {
        if (data is CheckableWidget) {
            super.bind(data)

            if (data.selectAll) {
                editText.selectAll()
            }

            if (data.checked) {
                editText.addOnAttachStateChangeListener(KeyboardAttachListener(1))
            }
        }
    }

    companion object {
        @JvmField
        var created = 0
    }
}
