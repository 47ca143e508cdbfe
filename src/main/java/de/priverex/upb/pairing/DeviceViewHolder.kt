package de.priverex.upb.pairing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.util.ListItemView

/**
 * A row of [DeviceListAdapter]; the row's view is the list item itself.
 */
class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val listItemView: ListItemView = itemView as ListItemView
}
