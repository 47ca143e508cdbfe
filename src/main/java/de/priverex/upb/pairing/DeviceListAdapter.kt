/*
 * Binds discovered devices to RecyclerView rows, keyed by MAC address. Each item is cast to
 * DiscoveredDeviceItem and drawn through the holder's listItemView, with a label, a type icon and
 * colors chosen by pairing state. A row is clickable only when a listener is set and the device is
 * not yet paired.
 */
package de.priverex.upb.pairing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.DiscoveredDeviceItem
import ui.ClickHandler

class DeviceListAdapter : adapter.BaseListAdapter<Any, RecyclerView.ViewHolder>() {

    var clickListener: ((DiscoveredDeviceItem) -> Unit)? = null

    /**
     * The cast assumes every list item is a DiscoveredDeviceItem; any other type throws
     * ClassCastException.
     */
    override fun getItemId(item: Any): Any {
        return (item as DiscoveredDeviceItem).mac
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DeviceViewHolder(LayoutInflater.from(parent.context).
                inflate(R.layout.list_item_bluetooth_device, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with (holder as DeviceViewHolder) {
            val item = getItem(position) as DiscoveredDeviceItem
            val listener = clickListener
            with (item) {
                with (listItemView) {
                    // Demo devices always show a fixed localized label. Other devices show their
                    // name, with a space and the paired string appended when paired; for example,
                    // a paired device named Lamp shows "Lamp " followed by the paired text.
                    val localName = when (type) {
                        DeviceType.DEMO -> itemView.context.getString(R.string.demo_device)
                        else -> name +
                                when {
                                    isPaired -> " " + context.getString(R.string.paired)
                                    else -> ""
                                }
                    }

                    title = localName
                    setSubtitleVisible(false)
                    actionPrimaryResId = type.icon
                    // Paired rows are tinted entirely in the success color, while unpaired rows
                    // use the surface colors.
                    if (isPaired) {
                        actionPrimaryColor = R.color.action_success
                        titleColor = R.color.action_success
                        subtitleColor = R.color.action_success
                    } else {
                        actionPrimaryColor = R.color.on_surface
                        titleColor = R.color.on_surface_active
                        subtitleColor = R.color.on_surface_inactive
                    }
                }

                with (itemView) {
                    // When no listener is set or the device is already paired, the click handler
                    // is cleared explicitly. This matters because a recycled holder would
                    // otherwise keep the handler from a row it showed earlier.
                    when (val pairListener = listener?.takeIf { !isPaired }) {
                        null -> setOnClickListener(null)
                        else -> setOnClickListener(ClickHandler(pairListener, 11, item))
                    }
                }
            }
        }
    }
}
