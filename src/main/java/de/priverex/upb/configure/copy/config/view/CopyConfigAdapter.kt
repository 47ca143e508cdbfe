/*
 * Shows a list of configurable devices, each row with an icon for its device type, its name, an
 * optional room subtitle and a marker on the selected device. Assigning selectedItem rebinds the
 * newly selected row and the previous one. removedSelection keeps the previous device so that its
 * rebind hides the marker. Each holder reads the click callback during binding.
 */
package de.priverex.upb.configure.copy.config.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import adapter.BaseListAdapter

import de.priverex.upb.R
import de.priverex.upb.util.ListItemView

import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.DeviceType

internal class CopyConfigAdapter : BaseListAdapter<ConfigurableDevice, CopyConfigAdapter.CopyConfigItemVH>() {

	/**
	 * Read only in onBindViewHolder, so a new value reaches a row only when that row is bound
	 * again.
	 */
	var onItemClickListener: ((ConfigurableDevice) -> Unit)? = null
	/**
	 * Set to null when the same device is assigned again, because takeIf yields null for an
	 * unchanged selection.
	 */
	private var removedSelection: ConfigurableDevice? = null

	var selectedItem: ConfigurableDevice? = null
		/**
		 * the previous selection is remembered and its row is rebound as well,
		 * so that it no longer shows the selection marker
		 */
		set(selectedItem) {
			// Example: with A selected, assigning B stores A here and rebinds row A, then rebinds
			// row B. Assigning A again while A is selected stores null and rebinds only row A.
			setRemovedSelection(field.takeIf { it != selectedItem })
			field = selectedItem
			// Assigning null adds no new rebind; the old row is still rebound through
			// setRemovedSelection.
			selectedItem?.let { notifyItemChanged(getPosition(it)) }
		}

	override fun getItemId(item: ConfigurableDevice) = item.deviceUid

	override fun onBindViewHolder(holder: CopyConfigItemVH, position: Int) {
		// The !! throws if getItem returns null for a bound position.
		holder.onBind(getItem(position)!!, onItemClickListener)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopyConfigItemVH {
		return CopyConfigItemVH(LayoutInflater.from(parent.context)
			.inflate(R.layout.item_copyparameter, parent, false))
	}

	companion object {
		/**
		 * A row's click: the item goes to the handler (inner view holders can hold no statics).
		 */
		@JvmStatic
		fun dispatchItemClick(handler: (ConfigurableDevice?) -> Unit, item: ConfigurableDevice, view: View?) {
			handler(item)
		}
	}

	private fun setRemovedSelection(value: ConfigurableDevice?) {
		removedSelection = value
		// The rebind makes onBind compare this row against removedSelection, which hides its
		// marker.
		value?.let { notifyItemChanged(getPosition(it)) }
	}

	inner class CopyConfigItemVH internal constructor(itemView: View) :
		RecyclerView.ViewHolder(itemView) {

		private val content: ListItemView = itemView.findViewById(R.id.item_copyconfig_content)

		fun onBind(
			item: ConfigurableDevice,
			onItemClickListener: ((ConfigurableDevice) -> Unit)?
		) {
			//show the device type icon
			content.setActionPrimaryVisible(true)

			// Device types other than switch, dimmer and blind use ListItemView.DEFAULT_STYLE.
			content.actionPrimaryResId = (
				when (item.type) {
					DeviceType.SWITCH -> R.drawable.ic_switch
					DeviceType.DIMMER -> R.drawable.ic_dimmer
					DeviceType.BLIND -> R.drawable.ic_shutter
					else -> ListItemView.DEFAULT_STYLE
				}
			)
			content.actionSecondaryResId = R.drawable.ic_configured

			content.title = item.name

			// Holders are reused, so the subtitle is hidden rather than cleared when the room name
			// is null or empty, and any older text stays in the view.
			var subtitleIssued = false
			val roomName = item.room.name
			if (!roomName.isNullOrEmpty()) {
				content.subtitle = roomName
				subtitleIssued = true
			}
			content.setSubtitleVisible(subtitleIssued)
			// Uses equals, so a device that equals the selection shows the marker unless it also
			// equals removedSelection.
			content.setActionSecondaryVisible(
				item == selectedItem && item != removedSelection
			)

			// Clearing the listener stops a recycled row from firing the callback captured for its
			// previous item.
			if (onItemClickListener != null) {
				itemView.setOnClickListener { onItemClickListener(item) }
			} else {
				itemView.setOnClickListener(null)
			}
		}
	}
}
