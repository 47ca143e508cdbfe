package binding

import app.widget.IntReceiver

/**
 * Puts a widget's state into a view; the renderer calls it for each widget whose id it is
 * registered under.
 */
fun interface Binding {
    fun bind(widget: IntReceiver)
}
