package app.widget

/**
 * An icon, optionally animated (the configure screen's progress while loading or removing).
 */
class IconElement : IntReceiver() {
    @JvmField
    var animated: Boolean = false

    fun setAnimated(animated: Boolean) {
        notifyChanged()
        this.animated = animated
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconElement) return false
        if (!super.equals(other)) return false
        return animated == other.animated
    }

    override fun hashCode(): Int = 31 * super.hashCode() + if (animated) 1231 else 1237
}
