package app.prefs

import net.grandcentrix.libupb.Room

class ItemListBinder : ValueState() {
    lateinit var items2: List<Any>

    /**
     * Every item must be a Room or the cast throws. Each group keeps its incoming order. Writes
     * are rejected by assertMutable.
     */
    override fun getItems(): List<Any> = items2

    override fun setItems(value: List<Any>) {
            assertMutable()

            // Editable rooms come first, followed by the rest.
            val editableItems = value.filter { (it as Room).getIsEditable() }
            val nonEditableItems = value.filter { !(it as Room).getIsEditable() }

            items2 = editableItems + nonEditableItems
            // the list adapter reads the field
            items = items2
    }
}
