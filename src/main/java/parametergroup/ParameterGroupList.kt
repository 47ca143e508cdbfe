package parametergroup

import app.prefs.ParameterListState
import app.widget.WidgetList
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup

/**
 * Describes one list of parameter groups: [titleRes] is the id of the list view it is rendered
 * into, [selectedParameter] the highlighted parameter, [onParameterSelected] gets a tapped row's
 * parameter (the list's edit action) and the change callback a parameter changed in its row (the
 * list's click action).
 */
class ParameterGroupListBuilder {
    private var id: Int = 0
    private var groups: List<ParameterGroup> = emptyList()
    private var onParameterChanged: ((Parameter) -> Unit)? = null

    var selectedParameter: Parameter? = null
    var onParameterSelected: ((Parameter) -> Unit)? = null

    fun titleRes(id: Int) {
        this.id = id
    }

    fun items(groups: List<ParameterGroup>) {
        this.groups = groups
    }

    fun onParameterChanged(callback: ((Parameter) -> Unit)?) {
        onParameterChanged = callback
    }

    fun build(): ParameterListState = ParameterListState().apply {
        id = this@ParameterGroupListBuilder.id
        items = groups
        parameter = selectedParameter
        onClick = onParameterChanged?.let { callback -> { p: Any? -> callback(p as Parameter) } }
        onEdit = onParameterSelected?.let { callback -> { p: Any? -> callback(p as Parameter) } }
    }
}

/**
 * Adds a parameter group list, set up by [block], to this list.
 */
fun WidgetList.parameterGroupList(block: ParameterGroupListBuilder.() -> Unit) {
    addElement(ParameterGroupListBuilder().apply(block).build())
}
