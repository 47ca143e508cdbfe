/*
 * Holds a switch's checked flag and the listener invoked when it toggles, as IntReceiver state.
 * Both setters call notifyChanged on every assignment, even when the value is unchanged. hashCode
 * uses 1231 and 1237 for true and false, as java.lang.Boolean.hashCode does.
 */
package app.prefs

import app.functional.Transformer
import app.widget.IntReceiver

class SwitchState : IntReceiver() {
    var listener: Transformer? = null
        set(value) {
            notifyChanged()
            field = value
        }
    var checked = false
        set(value) {
            notifyChanged()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwitchState) return false
        if (!super.equals(other)) return false

        if (listener != other.listener) return false
        if (checked != other.checked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        result = 31 * result + if (checked) 1231 else 1237
        return result
    }
}
