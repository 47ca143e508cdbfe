package app.prefs

import app.widget.IntReceiver
import net.grandcentrix.libupb.Action

/**
 * A button of one of the device's actions: a click hands [action] to [onClick]; when the long-press
 * handlers are set, holding the button begins a long press and letting go releases it. [color] is
 * the button's tint (a colour resource, 0 for none). Every setter calls assertMutable before storing.
 */
class ActionButtonState : IntReceiver() {
    var action: Action? = null
        set(value) {
            assertMutable()
            field = value
        }

    var color = 0
        set(value) {
            assertMutable()
            field = value
        }

    var onClick: ((Action) -> Unit)? = null
        set(value) {
            assertMutable()
            field = value
        }

    var longpressBeginAction: ((Action) -> Unit)? = null
        set(value) {
            assertMutable()
            field = value
        }

    var longpressReleaseAction: ((Action) -> Unit)? = null
        set(value) {
            assertMutable()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionButtonState) return false
        if (!super.equals(other)) return false
        return action == other.action && color == other.color && onClick == other.onClick &&
                longpressBeginAction == other.longpressBeginAction && longpressReleaseAction == other.longpressReleaseAction
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + color
        result = 31 * result + (onClick?.hashCode() ?: 0)
        result = 31 * result + (longpressBeginAction?.hashCode() ?: 0)
        result = 31 * result + (longpressReleaseAction?.hashCode() ?: 0)
        return result
    }
}
