package prefs

import android.widget.TextView
import app.prefs.ViewUtils
import app.widget.FieldWidget
import app.widget.IntReceiver
import binding.Binding

/**
 * Renders a text widget into a TextView: its label, and whether it shows.
 */
class TextViewBinder(val view: TextView) : Binding {
    override fun bind(widget: IntReceiver) {
        if (widget is FieldWidget) view.text = widget.label
        ViewUtils.setVisible(view, widget.visible)
    }
}
