package divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Builds the item decoration of a list: a line (or, after [asSpace], an empty gap) of [size]
 * pixels below each row, but the last unless [showLastDivider] is set. With [useStartSpace] the
 * line starts after the rows' icon column; with [headers] the first row (the list's header) gets
 * a full-width line. [inset] moves the line's start by that many pixels; with [showFirstDivider]
 * the first row also gets a line above it.
 */
class DividerBuilder(private val context: Context) {

    private val density = context.resources.displayMetrics.density

    var size: Int = 1
    var showLastDivider: Boolean = false
    var headers: Boolean = false
    var useStartSpace: Boolean = false
    var space: Boolean = false
    var showFirstDivider: Boolean = false
    var inset: Int = 0

    var lastCloser: Boolean
        get() = showLastDivider
        set(value) {
            showLastDivider = value
        }

    fun size(size: Int) {
        this.size = size
    }

    fun setHeight(height: Int) {
        size = height
    }

    fun inset(inset: Int) {
        this.inset = inset
    }

    fun showLastDivider() {
        showLastDivider = true
    }

    fun asSpace() {
        space = true
    }

    fun hideLastDivider() {
        showLastDivider = false
    }

    /**
     * A hairline of one dp.
     */
    fun applyDefaults() {
        size = Math.max(1, density.toInt())
    }

    fun prepare() {
        applyDefaults()
    }

    fun build(): RecyclerView.ItemDecoration =
        Decoration(size, showLastDivider, headers, if (useStartSpace) (72 * density).toInt() else inset, space, showFirstDivider)

    fun create(): RecyclerView.ItemDecoration = build()

    private class Decoration(
        val size: Int,
        val showLast: Boolean,
        val headers: Boolean,
        val startInset: Int,
        val space: Boolean,
        val showFirst: Boolean = false
    ) : RecyclerView.ItemDecoration() {

        private val paint = Paint().apply { color = 0x1F000000 }

        private fun hasDivider(view: View, parent: RecyclerView): Boolean {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return false
            val count = parent.adapter?.itemCount ?: 0
            return showLast || position < count - 1
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (hasDivider(view, parent)) {
                outRect.set(0, 0, 0, size)
            } else {
                outRect.set(0, 0, 0, 0)
            }
            if (showFirst && parent.getChildAdapterPosition(view) == 0) outRect.top = size
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (space) return
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (showFirst && parent.getChildAdapterPosition(child) == 0) {
                    val first = child.top + child.translationY.toInt() - size
                    c.drawRect((parent.paddingLeft + startInset).toFloat(), first.toFloat(), (parent.width - parent.paddingRight).toFloat(), (first + size).toFloat(), paint)
                }
                if (!hasDivider(child, parent)) continue
                val header = headers && parent.getChildAdapterPosition(child) == 0
                val left = parent.paddingLeft + if (header) 0 else startInset
                val top = child.bottom + child.translationY.toInt()
                c.drawRect(left.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + size).toFloat(), paint)
            }
        }
    }
}
