package app.widget

/**
 * A button whose click runs [clickAction]; its id names the button's view.
 */
class WidgetButton : IntReceiver() {
    var clickAction: (() -> Any?)? = null
        private set

    fun setClickAction(action: (() -> Any?)?) {
        checkMutable()
        clickAction = action
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetButton) return false
        return super.equals(other) && clickAction == other.clickAction
    }

    override fun hashCode(): Int = 31 * super.hashCode() + (clickAction?.hashCode() ?: 0)
}
