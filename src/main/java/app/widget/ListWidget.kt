/*
 * Abstract widget holding a list of items and a listener on top of IntReceiver. The setters run
 * checkMutable before writing. Equality and hashing read items through getItems, so an override
 * changes both, and compare items by their toString text. debugFields adds an item count to the
 * inherited entries.
 */
package app.widget

import app.functional.Transformer

abstract class ListWidget : IntReceiver() {
    open fun getItems(): List<Any> {
        return items
    }

    open fun setItems(items: List<Any>) {
        checkMutable()
        // toList copies the input, so later changes to the caller's list do not show up here.
        this.items = items.toList()
    }

    fun setListener(listener: Transformer?) {
        checkMutable()
        this.listener = listener
    }

    @JvmField
    var items: List<Any> = emptyList()
    @JvmField
    var listener: Transformer? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListWidget) return false

        if (!super.equals(other)) return false

        // Two lists whose elements print identically count as equal even if the elements differ.
        if (getItems().toString() != other.getItems().toString()) return false
        return if (listener != other.listener) false else true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + getItems().toString().hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }

    final override fun debugFields(): List<Any?> {
        val debugFields = super.debugFields()
        val itemSize = "itemCount=" + getItems().size
        // Sized for the inherited entries plus the count, so three inherited entries give capacity
        // 4.
        val list = ArrayList<Any?>(debugFields.size + 1)
        list.addAll(debugFields)
        list.add(itemSize)
        return list
    }
}
