/*
 * Holds a nullable text and an optional action, which WidgetBinder shows as a ListItemView
 * subtitle and runs on tap. Only text calls assertMutable when set.
 */
package app.prefs

import app.widget.IntReceiver

class TextState : IntReceiver() {
    var text: String? = null
        set(value) {
            assertMutable()
            field = value
        }

    var action: ((Any?) -> Any?)? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is TextState) {
            if (!super.equals(other)) {
                return false
            }

            return text == other.text && action == other.action
        }

        return false
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null text or a null action adds 0 to the hash.
        result = result * 31 + text.hashCode()
        result = result * 31 + action.hashCode()
        return result
    }
}
