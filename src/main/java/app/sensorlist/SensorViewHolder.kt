package app.sensorlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.util.ListItemView

/**
 * A row of the sensor list: one ListItemView.
 */
class SensorViewHolder(val adapter: SensorListAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val listItemView: ListItemView = view as ListItemView
}
