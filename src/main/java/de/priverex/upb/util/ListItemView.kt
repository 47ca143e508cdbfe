/*
 * Builds a reusable list row with a title, a subtitle and up to two action icons, inflated by
 * initLayout and looked up lazily through ItemViewProvider indices 0 to 3. Each settable property
 * writes its value straight into the matching child view before storing it, and the constructor
 * runs initLayout before any of them. The XML constructor reads the title, subtitle and subtitle
 * color from styled attributes. When a listItemMenu resource is given, it inflates that menu into
 * the row's action menu, whose callback is a ListItemMenuListener.
 */
package de.priverex.upb.util

import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.ContextCompat
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.priverex.upb.R
import app.schedule.ui.ItemViewProvider
import styleable.StyleableAttrs
import ui.listitem.ListItemMenuListener

open class ListItemView : LinearLayout {

    companion object {
        const val DEFAULT_STYLE = 0
    }

    private val titleView = lazy(ItemViewProvider(this, 0))
    private val subtitleView = lazy(ItemViewProvider(this, 1))
    private val actionPrimaryView = lazy(ItemViewProvider(this, 2))
    private val actionSecondaryView = lazy(ItemViewProvider(this, 3))

    /**
     * Takes a color resource id, not a color value. It is resolved with ContextCompat.getColor and
     * tints the primary icon's current drawable, so an image must already be set, for example
     * through actionPrimaryResId.
     */
    var actionPrimaryColor: Int = 0
        set(color) {
            imageViewActionPrimary.drawable.setTint(ContextCompat.getColor(context, color))
            field = color
        }

    var actionPrimaryResId: Int = -1
        set(value) {
            // Only four known drawables get a spoken description; any other id still shows its
            // image but gets a null contentDescription.
            var string = if (value != -1) {

                when (value) {
                    R.drawable.item_view_close -> context.getString(R.string.AccessabilityItemViewDelete)
                    R.drawable.ic_help_outline_24px -> context.getString(R.string.AccessabilityItemViewHelp)
                    R.drawable.ic_history_24px -> context.getString(R.string.AccessabilityItemViewHistory)
                    R.drawable.item_view_forward -> context.getString(R.string.AccessabilityItemViewNavigation)
                    else -> null
                }
            } else
                null

            // A value of -1 hides the primary action and leaves its old image and description in
            // place. Any other id first shows the action, then sets its image and description.
            setActionPrimaryVisible(value != -1)
            if (value != -1) {
                imageViewActionPrimary.setImageResource(value)
                imageViewActionPrimary.contentDescription = string
            }

            field = value
        }

    var actionSecondaryResId: Int = -1
        set(value) {
            // Unlike the primary action, this setter never changes visibility. A value of -1
            // clears only the description and keeps the last image.
            if (value != -1)
                imageViewActionSecondary.setImageResource(value)

            imageViewActionSecondary.contentDescription = if (value != -1) {
                context.getString(R.string.AccessabilityItemViewSettings)
            } else
                null

            field = value
        }
    private val imageViewActionPrimary: ImageView
        get() {
            val view = actionPrimaryView.value
            return view as ImageView
        }

    private val imageViewActionSecondary: ImageView
        get() {
            val view = actionSecondaryView.value
            return view as ImageView
        }

    private val textViewSubtitle: TextView
        get() {
            val view = subtitleView.value
            return view as TextView
        }

    private val textViewTitle: TextView
        get() {
            val view = titleView.value
            return view as TextView
        }

    var subtitleColor: Int = 0
        set(color) {
            textViewSubtitle.setTextColor(color)
            field = color
        }

    var subtitle: String? = null
        set(text) {
            textViewSubtitle.text = text
            field = text
        }

    var titleColor: Int = 0
        set(color) {
            // The title color goes through the same ContextCompat.getColor conversion as actionPrimaryColor, while
            // subtitleColor is applied as a raw color value.
            textViewTitle.setTextColor(ContextCompat.getColor(this.context, color))
            field = color
        }

    var title: String? = null
        set(text) {
            textViewTitle.text = text
            field = text
        }


    /**
     * This two-argument constructor is the one used when the view is inflated from XML; it passes
     * 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * initLayout is called before any attribute is applied, because every setter below writes into
     * an inflated child view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
        if (attrs != null) {
            // Styleable indices: 15 title, 13 subtitle, 14 subtitle color
            val array = context.obtainStyledAttributes(attrs, StyleableAttrs.LIST_ITEM_VIEW)
            try {
                title = array.getString(15)
                subtitle = array.getString(13)
                val typedValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
                // Without attribute 14, the subtitle takes the theme's textColorSecondary, read
                // from typedValue.data after references are resolved.
                subtitleColor = array.getColor(14, typedValue.data)

            } finally {
                // recycle sits in finally so the TypedArray is released even if a setter throws.
                array.recycle()
            }
            // A row given a menu (attribute listItemMenu) shows its items in the row's action menu.
            val menuArray = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.listItemMenu))
            // 0 is the default for a missing attribute and means there is no menu. In that case
            // the menu view is left untouched.
            val menuResId = menuArray.getResourceId(0, 0)
            menuArray.recycle()
            if (menuResId != 0) {
                val menuView = findViewById<ActionMenuView>(R.id.list_item_view_menu)
                SupportMenuInflater(context).inflate(menuResId, menuView.menu)
                (menuView.menu as MenuBuilder).setCallback(ListItemMenuListener(this, 0))
                menuView.visibility = View.VISIBLE
            }
        }
    }


    open fun initLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_list_item, this, true)
        // Horizontal orientation, a selectable background resolved from the theme and a minimum
        // height from list_item_height give the row its touch feedback and size.
        orientation = HORIZONTAL
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        setBackgroundResource(typedValue.resourceId)
        minimumHeight = resources.getDimension(R.dimen.list_item_height).toInt()
    }

    fun setActionPrimaryVisible(visible: Boolean) {
        // GONE removes the primary icon from the layout, while setActionSecondaryVisible uses
        // INVISIBLE so the secondary icon keeps its space.
        imageViewActionPrimary.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setActionSecondaryVisible(visible: Boolean) {
        imageViewActionSecondary.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Told when an item of the row's action menu is chosen.
     */
    fun interface OnMenuItemClickListener {
        fun onActionMenuItemSelected(item: MenuItem)
    }

    /** The row's menu listener; ListItemMenuListener, the menu's callback, tells it. */
    var m: OnMenuItemClickListener? = null
        private set

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener?) {
        m = listener
    }

    fun setSubtitleVisible(visible: Boolean) {
        textViewSubtitle.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
