/*
 * Turns the children already placed inside the ViewPagerOverview into pages, so the page count
 * follows its child count and only positions 0 and 1 have titles.
 */
package de.priverex.upb.overview

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import de.priverex.upb.R
import de.priverex.upb.overview.view.ViewPagerOverview

/**
 * Adapter for the tabs in the overview tab layout.
 */
class OverviewPagerAdapter(
    private val viewPager : ViewPagerOverview
) : PagerAdapter()
{
    init
    {
        // A limit of childCount - 1 keeps every child page attached; for example, 2 children give
        // a limit of 1.
        viewPager.offscreenPageLimit = viewPager.childCount - 1
    }
    
    /**
     * instantiateItem returns the child view itself, so a page's key object is its own view.
     */
    override fun isViewFromObject(view : View, other : Any) : Boolean = view == other
    
    override fun getCount() : Int = viewPager.childCount
    
    override fun getPageTitle(position : Int) : CharSequence? =
        when (position)
        {
            0 -> context.getString(R.string.tab_favorites)
            1 -> context.getString(R.string.tab_devices)
            else -> null
        }
    
    override fun instantiateItem(container : ViewGroup, position : Int) : Any =
        viewPager.getChildAt(position)
    
    private val context : Context = viewPager.context
}
