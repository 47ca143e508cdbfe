package interceptor

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ViewUtils
import app.widget.FieldWidget
import app.widget.ListItemPreferenceWithValue
import binding.Binding

/**
 * Makes the binding of a view for the widgets rendered into it; [kind] 2 is the pairing screen,
 * whose list, image and switch are bound by the screen itself. A view shows while a widget is
 * rendered into it: a button takes its label, enabled state and click action, a text its label.
 */
class ViewBindingInterceptor(val kind: Int) : (View) -> Binding? {

    override fun invoke(view: View): Binding? = when {
        kind != 2 -> null
        view is RecyclerView || view is ImageView || view is Switch -> null
        view is Button -> Binding { widget ->
            if (widget is ListItemPreferenceWithValue) {
                view.text = widget.label
                view.isEnabled = widget.enabled
                val listener = widget.listener
                // the click runs the widget's action, a () -> Unit
                @Suppress("UNCHECKED_CAST")
                view.setOnClickListener(if (listener != null) View.OnClickListener { (listener as () -> Any?).invoke() } else null)
            }
            ViewUtils.setVisible(view, widget.visible)
        }
        view is TextView -> Binding { widget ->
            if (widget is FieldWidget) {
                view.text = widget.label
            }
            ViewUtils.setVisible(view, widget.visible)
        }
        else -> Binding { widget -> ViewUtils.setVisible(view, widget.visible) }
    }
}
