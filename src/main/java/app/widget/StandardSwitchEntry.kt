package app.widget

/**
 * Whether a setting of the general tab is on (UI PIN, pairing PIN, reset bondings).
 */
class StandardSwitchEntry : IntReceiver() {
    var isChecked: Boolean = false
        set(value) {
            notifyChanged()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StandardSwitchEntry) return false
        if (!super.equals(other)) return false
        return isChecked == other.isChecked
    }

    override fun hashCode(): Int = 31 * super.hashCode() + if (isChecked) 1231 else 1237
}
