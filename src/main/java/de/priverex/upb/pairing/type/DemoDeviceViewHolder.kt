package de.priverex.upb.pairing.type

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.util.ListItemView

/**
 * A row of [DemoDeviceAdapter]; the row's view is the list item itself.
 */
class DemoDeviceViewHolder(val adapter: DemoDeviceAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val view: ListItemView = itemView as ListItemView
}
