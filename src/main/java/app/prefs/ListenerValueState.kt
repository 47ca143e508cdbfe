/*
 * Extends ValueState with a second listener; equality and hash code add listener2 to ValueState's,
 * so instances differing only in listener2 are unequal.
 */
package app.prefs

import app.functional.Transformer

class ListenerValueState : ValueState() {
    var listener2: Transformer? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListenerValueState) return false
        if (!super.equals(other)) return false

        if (listener2 != other.listener2) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (listener2?.hashCode() ?: 0)
        return result
    }


}
