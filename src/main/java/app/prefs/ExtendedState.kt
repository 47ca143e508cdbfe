/*
 * Extends ListWidget with several callbacks, a third item list and a count. Value equality and
 * hash are built on top of ListWidget's own equals and hashCode.
 */
package app.prefs

import app.widget.ListWidget

open class ExtendedState : ListWidget() {
    @JvmField
    var action: ((Any?) -> Any?)? = null
    @JvmField
    var onFirst: ((Any?, Any?) -> Any?)? = null
    @JvmField
    var onSecond: ((Any?, Any?) -> Any?)? = null
    @JvmField
    var onThird: ((Any?, Any?) -> Any?)? = null
    @JvmField
    var secondaryAction: ((Any?) -> Any?)? = null
    /**
     * items3 is lateinit, so equals and hashCode throw UninitializedPropertyAccessException until
     * it has been assigned.
     */
    lateinit var items3: List<Any>
    @JvmField
    var count: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is ExtendedState) {
            if (!super.equals(other)) {
                return false
            }

            // Callbacks are compared with equals, which lambdas do not override, so two states
            // match only when they share the same callback instances.
            return action == other.action && onFirst == other.onFirst && onSecond == other.onSecond && onThird == other.onThird && secondaryAction == other.secondaryAction && items3 == other.items3 && count == other.count
        }

        return false
    }

    override fun hashCode(): Int {
        // Fields are folded in with multiplier 31 in the order equals checks them, and a null
        // callback adds 0.
        var result = super.hashCode()
        result = result * 31 + action.hashCode()
        result = result * 31 + onFirst.hashCode()
        result = result * 31 + onSecond.hashCode()
        result = result * 31 + onThird.hashCode()
        result = result * 31 + secondaryAction.hashCode()
        result = result * 31 + items3.hashCode()
        result = result * 31 + count
        return result
    }
}
