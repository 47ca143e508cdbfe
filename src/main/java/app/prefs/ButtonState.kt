package app.prefs

import app.widget.IntReceiver
import net.grandcentrix.libupb.Action

/**
 * An image button that runs an action: the image shows the state, a click hands [action] to
 * [actionClick]. Every setter calls assertMutable before storing.
 */
class ButtonState : IntReceiver() {
    var action: Action? = null
        set(value) {
            assertMutable()
            field = value
        }

    var imageRes = 0
        set(value) {
            assertMutable()
            field = value
        }

    var actionClick: ((Action) -> Unit)? = null
        set(value) {
            assertMutable()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonState) return false
        if (!super.equals(other)) return false
        return action == other.action && imageRes == other.imageRes && actionClick == other.actionClick
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + imageRes
        result = 31 * result + (actionClick?.hashCode() ?: 0)
        return result
    }
}
