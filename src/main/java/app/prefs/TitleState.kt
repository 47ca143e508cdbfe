/*
 * Holds an optional title as IntReceiver state; each assignment calls notifyChanged, and equality
 * adds the title to the superclass comparison, with a null title hashing to 0.
 */
package app.prefs

import app.widget.IntReceiver

class TitleState : IntReceiver() {
    var title: String? = null
        set(value) {
            notifyChanged()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleState) return false
        if (!super.equals(other)) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }
}
