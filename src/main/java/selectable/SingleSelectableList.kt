package selectable

import app.functional.Transformer
import app.prefs.ListenerValueState
import app.prefs.ValueState
import net.grandcentrix.upbsdk.helper.PresetAction

/**
 * Builds a list with one selected item; a row tap goes to [onItemSelected] (the widget's listener).
 */
open class SingleSelectableList<T>(val state: ValueState) {
    var id: Int
        get() = state.id
        set(value) { state.id = value }

    var enabled: Boolean
        get() = state.enabled
        set(value) { state.enabled = value }

    fun setupItems(items: List<T>) {
        state.items = items.map { it as Any }
    }

    fun setSelection(item: T?) {
        state.value = item
    }

    @Suppress("UNCHECKED_CAST")
    var onItemSelected: ((T) -> Unit)? = null
        set(value) {
            field = value
            state.listener = value?.let { Transformer { item -> it(item as T) } }
        }
}

/**
 * A selectable list whose rows also offer actions (a preset's save); an action tap goes to
 * [onPresetAction] (the widget's second listener).
 */
class SingleSelectableActionList<T>(state: ListenerValueState) : SingleSelectableList<T>(state) {
    var onPresetAction: ((PresetAction) -> Unit)? = null
        set(value) {
            field = value
            (state as ListenerValueState).listener2 = value?.let { Transformer { action -> it(action as PresetAction) } }
        }
}

fun <T> singleSelectableListView(block: SingleSelectableList<T>.() -> Unit): ValueState =
    SingleSelectableList<T>(ValueState()).apply(block).state

fun <T> singleSelectableActionListView(block: SingleSelectableActionList<T>.() -> Unit): ListenerValueState =
    SingleSelectableActionList<T>(ListenerValueState()).apply(block).state as ListenerValueState
