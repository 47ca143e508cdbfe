/*
 * Open base for ListWidget states holding one untyped value, extended by ListenerValueState; each
 * assignment calls notifyChanged, and equals and hashCode add value to ListWidget's using the
 * value's own equals.
 */
package app.prefs

import app.widget.ListWidget

open class ValueState : ListWidget() {
    var value: Any? = null
        set(value) {
            notifyChanged()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValueState) return false
        if (!super.equals(other)) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
