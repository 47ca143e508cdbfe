package widget

import app.widget.IntReceiver
import app.widget.WidgetList

/**
 * Collects the widgets a presenter builds for a screen; `+widget` adds one.
 */
class WidgetListBuilder(val widgets: WidgetList = WidgetList()) {
    operator fun IntReceiver.unaryPlus() {
        widgets.addElement(this)
    }

    fun add(widget: IntReceiver) {
        widgets.addElement(widget)
    }
}

fun widgetList(block: WidgetListBuilder.() -> Unit): List<IntReceiver> =
    WidgetListBuilder().apply(block).widgets.toList()

/**
 * A plain widget (a header: its id and whether it is enabled).
 */
fun widget(block: IntReceiver.() -> Unit): IntReceiver = IntReceiver().apply(block)
