/*
 * A ViewPager that ignores all touch input until setSwipeEnabled(true) is called; swipeEnabled
 * starts false, so by default the user cannot page by dragging.
 */
package de.priverex.upb.overview.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Pager that can block swipe and scroll events
 */
class ViewPagerOverview(
    context: Context,
    attrs: AttributeSet?
) : ViewPager(context, attrs) {

    private var swipeEnabled = false

    /**
     * The && short-circuits, so while disabled the superclass never sees the event, and the pager
     * neither steals touches from its children nor starts a drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(event)
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }
}
