package app.schedule.ui

import android.widget.ImageView
import android.widget.TextView
import app.functional.Supplier
import de.priverex.upb.R
import de.priverex.upb.util.ListItemView

/**
 * Fetches the view for [ListItemView].
 * The index is saved as reference index.
 * F.ex. 0 is for first TextView of ListItemView
 */
class ItemViewProvider(val itemView: ListItemView, val ref: Int) : Supplier, () -> Any? {
    /**
     * Looks the view up again on every call; nothing is cached.
     */
    override fun get(): Any? {
        // 0 and 1 give TextViews, 2 the start ImageView; any other value, including negatives,
        // gives the end ImageView.
        return when (ref) {
            0 -> itemView.findViewById<TextView>(R.id.list_item_view_first_text_view)
            1 -> itemView.findViewById<TextView>(R.id.list_item_view_second_text_view)
            2 -> itemView.findViewById<ImageView>(R.id.list_item_view_start_image_view)
            else -> itemView.findViewById<ImageView>(R.id.list_item_view_end_image_view)
        }

    }

    override fun invoke(): Any? = get()
}
