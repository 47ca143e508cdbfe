package views

import android.view.View
import app.prefs.ViewUtils
import app.widget.IntReceiver
import binding.Binding

/**
 * Renders a widget into any view: whether it shows and whether it is enabled.
 */
class ItemViewBinder(val view: View) : Binding {
    override fun bind(widget: IntReceiver) {
        ViewUtils.setVisible(view, widget.visible)
        ViewUtils.setEnabled(view, widget.enabled)
    }
}
