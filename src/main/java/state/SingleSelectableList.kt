package state

import app.prefs.ValueState
import widget.WidgetListBuilder

/**
 * A list with one selected item: its items and the selected one as [ValueState.value].
 */
fun WidgetListBuilder.singleSelectableListView(block: ValueState.() -> Unit): ValueState =
    ValueState().apply(block).also { add(it) }
