package common

import android.view.View

/**
 * Shows the view, or hides it without keeping its space.
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
