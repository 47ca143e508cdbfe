/*
 * Holds a numeric range (minValue, maxValue, step), optional text entries and a listener as
 * value-compared state on top of IntReceiver. equals and hashCode combine the superclass result
 * with these fields, so two instances with equal settings compare equal.
 */
package app.prefs

import app.functional.Transformer
import app.widget.IntReceiver

class ArrayValueState : IntReceiver () {
    var minValue = 0
    var maxValue = 0
    var step = 0
    var entries: Array<String>? = null
    var listener: Transformer? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArrayValueState) return false
        if (!super.equals(other)) return false

        if (minValue != other.minValue) return false
        if (maxValue != other.maxValue) return false
        if (step != other.step) return false
        // Compared by content, so separate arrays with the same strings match, and two null arrays
        // count as equal.
        if (!entries.contentEquals(other.entries)) return false
        if (listener != other.listener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + minValue
        result = 31 * result + maxValue
        result = 31 * result + step
        result = 31 * result + (entries?.contentHashCode() ?: 0)
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }
}
