package app.prefs

import app.widget.IntReceiver

class TextSwitchState : IntReceiver() {
    /**
     * These setters never call notifyChanged, so changes to enabled or summary are not signalled.
     * enabled is IntReceiver's field, which starts false here.
     */
    init { enabled = false }
    var summary: String = ""

    /** Shown as checked; the same flag as enabled. */
    var checked: Boolean
        get() = enabled
        set(value) { enabled = value }

    private var click: () -> Any? = {}

    fun setOnClick(action: () -> Any?) {
        click = action
    }

    fun onClick() = click()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextSwitchState) return false
        if (!super.equals(other)) return false

        if (enabled != other.enabled) return false
        if (summary != other.summary) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // These are Boolean hash constants, matching java.lang.Boolean.hashCode.
        result = 31 * result + if (enabled) 1231 else 1237
        result = 31 * result + summary.hashCode()
        return result
    }
}
