/*
 * Shows each sensor uid as a row with a fixed title and the formatted uid as subtitle, and marks
 * the row whose uid equals selectedUid. A tap reports that row's uid to listener. Changes to
 * selectedUid or listener only show once the rows are bound again.
 */
package app.sensorlist

import adapter.BaseListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import app.schedule.ui.TimerDescriptions
import de.priverex.upb.R
import de.priverex.upb.util.ListItemView

class SensorListAdapter() : BaseListAdapter<String, SensorViewHolder>() {

    var selectedUid: String? = null

    var listener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SensorViewHolder
            = SensorViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false))

    override fun onBindViewHolder(holder: SensorViewHolder, position: Int) {
        // A null item at this position throws here.
        val uid: String = getItem(position)!!
        // The listener is captured at bind time, so a listener set later is used only after the
        // row is bound again.
        val clickListener = listener
        val listItemView: ListItemView = holder.listItemView
        listItemView.setActionPrimaryVisible(false)
        listItemView.actionSecondaryResId = R.drawable.ic_sensor_selected
        listItemView.title = "Sonnensensor"
        listItemView.setSubtitleVisible(true)
        listItemView.subtitle = TimerDescriptions.formatDeviceUid(uid)
        // the secondary action marks the currently selected sensor
        listItemView.setActionSecondaryVisible(uid == holder.adapter.selectedUid)
        if (clickListener != null) {
            holder.itemView.setOnClickListener { clickListener(uid) }
        } else {
            // A recycled view would otherwise keep the click handler of the row it showed before.
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Every item gets the same id, -1L.
     */
    override fun getItemId(item: String): Any = -1L
}
