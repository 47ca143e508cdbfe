package settings.backup.list

import de.priverex.upb.R
import android.view.LayoutInflater
import android.view.ViewGroup

import adapter.BaseListAdapter
import app.functional.Transformer
import app.schedule.ui.TimerDescriptions
import ui.ClickHandler

/**
 * Adapter for displaying devices as exportable/importable items.
 *
 * Clicks on a device in the list are handed to [listener].
 *
 *
 * [selectedDevices] keeps track of which items are shown as selected.
 *
 */
class BackupItemAdapter : BaseListAdapter<BackupItemDevice, BackupItemViewHolder>() {
    /**
     * Consumer for item clicks.
     */
    var listener: ((BackupItemDevice) -> Unit)? = null

    /**
     * Which items are considered selected.
     */
    var selectedDevices: List<BackupItemDevice> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.view_backup_item, parent, false)
        return BackupItemViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: BackupItemViewHolder, position: Int) {
        // Throws NullPointerException if the adapter has no item at this position.
        val item = getItem(position)!!
        val listener: ((BackupItemDevice) -> Unit)? =
            listener
        val context = holder.context
        val device = item.exportImportDevice
        val type = device.type
        val typeName = TimerDescriptions.getDeviceTypeName(type, context)
        // Device name followed by its type and, if there is one, its room
        val itemName = if (device.room.name == null) {
            device.name + " (" + typeName + ")"
        } else {
            device.name + " (" + typeName + ", " + device.room.name + ")"
        }
        val backupItemView = holder.backupItemView
        backupItemView.setItemName(itemName)
        // Data-class equality: any BackupItemDevice wrapping an equal exportImportDevice counts as
        // selected.
        backupItemView.setChecked(holder.adapter.selectedDevices.contains(item))
        val itemView = holder.itemView
        if (listener != null) {
            itemView.setOnClickListener(ClickHandler(listener, 13, item))
        } else {
            // Cleared so a recycled view keeps no click handler from an earlier item.
            itemView.setOnClickListener(null)
        }
    }

    override fun getItemId(item: BackupItemDevice): Long {
        // Every item reports the same id, so ids cannot tell items apart.
        return -1
    }
}
