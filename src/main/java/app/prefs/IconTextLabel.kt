/*
 * Holds a row's text and tap callback as a list widget state. Each setter calls notifyChanged, and
 * equals and hashCode cover both fields plus the IntReceiver state.
 */
package app.prefs

import app.widget.IntReceiver

/**
 * A row's text; a tap runs changedCallback (the general tab's type and name rows).
 */
class IconTextLabel : IntReceiver() {
    var text: String? = null
        set(value) {
            // notifyChanged runs before the assignment, while text still holds the old value.
            notifyChanged()
            field = value
        }
    var changedCallback: Any? = null
        set(value) {
            notifyChanged()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconTextLabel) return false
        if (!super.equals(other)) return false
        return text == other.text && changedCallback == other.changedCallback
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Null fields hash as 0, in step with equals treating two nulls as equal.
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (changedCallback?.hashCode() ?: 0)
        return result
    }
}
