package widget

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.binding.WidgetBinder
import app.functional.Supplier
import app.prefs.ActionButtonState
import app.schedule.ui.LongPressTouchListener
import app.widget.IntReceiver
import app.widget.ListItemPreferenceWithValue
import binding.Binding

/**
 * Binds a button of a detail screen. An action button runs its action on a click; when it has
 * long-press handlers, holding it begins a long press and letting go releases it. A row button
 * shows its title and runs its click.
 */
class ButtonBinding(val view: View) : Binding {

    // One listener per view: a device update re-binds the button while it is held, and the
    // release must reach the listener that saw the long press.
    private val touchListener by lazy { LongPressTouchListener(view) }

    override fun bind(widget: IntReceiver) {
        view.isEnabled = widget.isEnabled
        view.visibility = if (widget.isVisible) View.VISIBLE else View.GONE
        when (widget) {
            is ActionButtonState -> {
                val action = widget.action ?: return
                val onClick = widget.onClick
                if (widget.longpressBeginAction != null || widget.longpressReleaseAction != null) {
                    // A short press still ends in onClick.
                    touchListener.setLongPressListener(WidgetBinder(widget, 5, action))
                    touchListener.onRelease = Supplier { onClick?.invoke(action) }
                } else {
                    view.setOnClickListener { onClick?.invoke(action) }
                }
                if (widget.color != 0) {
                    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.context, widget.color)))
                }
            }
            is ListItemPreferenceWithValue -> {
                (view as? TextView)?.text = widget.label
                @Suppress("UNCHECKED_CAST")
                val onClick = widget.onClick as? () -> Any?
                view.setOnClickListener { onClick?.invoke() }
            }
        }
    }
}
