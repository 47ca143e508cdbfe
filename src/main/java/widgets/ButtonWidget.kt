package widgets

import app.widget.IntReceiver

/**
 * A button of the screen (a menu item), shown enabled or not.
 */
class ButtonWidget : IntReceiver() {
    fun enabled(enabled: Boolean) = setEnabled(enabled)
}
