/*
 * Holds an action callback and a count on top of IntReceiver. Each setter calls assertMutable
 * before writing, and equality and hash combine the superclass result with both fields.
 */
package app.prefs

import app.widget.IntReceiver

class CountedActionState : IntReceiver() {
    var action: ((Any?) -> Any?)? = null
        set(action) {
            assertMutable()
            field = action
        }

    var count: Int = 0
        set(count) {
            assertMutable()
            field = count
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is CountedActionState) {
            if (!super.equals(other)) {
                return false
            }

            return action == other.action && count == other.count
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null action contributes 0, because Kotlin's hashCode on a nullable receiver returns 0
        // for null.
        result = result * 31 + action.hashCode()
        result = result * 31 + count
        return result
    }
}
