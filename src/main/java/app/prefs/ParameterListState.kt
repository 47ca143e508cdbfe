/*
 * Carries an item list, click, long-click, edit and change callbacks, and a Parameter. Only items
 * and onClick call assertMutable before writing; the other properties can be assigned freely.
 * Equality and hash combine the IntReceiver base with all six fields.
 */
package app.prefs

import net.grandcentrix.libupb.Parameter
import app.widget.IntReceiver

class ParameterListState : IntReceiver() {
    /**
     * The empty-list default lets equals and hashCode run before any items are set.
     */
    var items: List<Any> = emptyList()
        set(value) {
            assertMutable()
            field = value
        }

    var onClick: ((Any?) -> Any?)? = null
        set(value) {
            assertMutable()
            field = value
        }

    var onLongClick: ((Any?) -> Any?)? = null

    var onEdit: ((Any?) -> Any?)? = null

    var onChange: ((Any?, Any?) -> Any?)? = null

    var parameter: Parameter? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is ParameterListState) {
            if (!super.equals(other)) {
                return false
            }

            return items == other.items && onClick == other.onClick && onLongClick == other.onLongClick && onEdit == other.onEdit && onChange == other.onChange && parameter == other.parameter
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = result * 31 + items.hashCode()
        result = result * 31 + onClick.hashCode()
        result = result * 31 + onLongClick.hashCode()
        result = result * 31 + onEdit.hashCode()
        result = result * 31 + onChange.hashCode()
        // A null parameter adds 0 to the hash.
        result = result * 31 + parameter.hashCode()
        return result
    }
}
