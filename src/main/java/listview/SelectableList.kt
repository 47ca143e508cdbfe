package listview

import app.prefs.SensorState
import widget.WidgetListBuilder

/**
 * A list of groups ([configurations]) from which several items ([options]) are selected, shown for
 * a device and sensor type.
 */
class SelectableListState : SensorState() {
    var configurations: List<Any>
        get() = items
        set(value) { items = value.toList() }
}

fun WidgetListBuilder.selectableListView(block: SelectableListState.() -> Unit): SelectableListState =
    SelectableListState().apply(block).also { add(it) }
