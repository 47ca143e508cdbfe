/*
 * Holds a title, an item list, a selected index and an action as plain properties with no
 * assertMutable check. Equality and hash combine the IntReceiver base with all four fields.
 */
package app.prefs

import app.widget.IntReceiver

class ListState : IntReceiver() {
    /**
     * title and items are lateinit, so equals and hashCode throw if either is read before it is
     * assigned.
     */
    lateinit var title: String
    lateinit var items: List<Any>
    var selectedIndex: Int = 0
    var action: ((Any?) -> Any?)? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is ListState) {
            if (!super.equals(other)) {
                return false
            }

            return title == other.title && items == other.items && selectedIndex == other.selectedIndex && action == other.action
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + items.hashCode()
        result = result * 31 + selectedIndex
        result = result * 31 + action.hashCode()
        return result
    }
}
