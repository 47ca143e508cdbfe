/*
 * Adds a Transformer callback and an index to IntReceiver's state, and includes both in equality
 * and hash; SeekBarListener kind 0 calls onChange with the bar's progress.
 */
package app.prefs

import app.functional.Transformer
import app.widget.IntReceiver

class ProgressConfig : IntReceiver() {
    var onChange: Transformer? = null

    var index: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressConfig) return false
        if (!super.equals(other)) return false

        if (onChange != other.onChange) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (onChange?.hashCode() ?: 0)
        // index is an Int, so it is mixed into the hash directly.
        result = 31 * result + index
        return result
    }

}
