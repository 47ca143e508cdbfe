/*
 * Holds the image resource an image view shows. setDrawable is its only writer and calls
 * notifyChanged before storing the id; equality compares the id.
 */
package app.prefs

import app.widget.IntReceiver

/**
 * An image view's picture (the configure screen's connection state).
 */
class ImageState : IntReceiver() {
    var imageRes: Int = 0
        private set

    fun setDrawable(drawable: Int) {
        notifyChanged()
        imageRes = drawable
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageState) return false
        if (!super.equals(other)) return false
        return imageRes == other.imageRes
    }

    override fun hashCode(): Int = 31 * super.hashCode() + imageRes
}
