/*
 * Pushes one render widget into the backup screen's views. The activity creates one instance for
 * each bound view. Kind 0 fills the check-all row, and any other kind fills the device list
 * adapter.
 */
package de.priverex.upb.settings.backup

import binding.Binding as BindingAdapter
import app.prefs.SensorItemState as SelectableListWidget
import app.prefs.TextSwitchState as CheckItemWidget
import settings.backup.list.BackupItemDevice
import app.widget.IntReceiver as Widget

class BackupBinding(
    key: Int?,
    val activity: BackupActivity,
    val kind: Int
) : BindingAdapter {
    /**
     * Kept only so the error messages below can name the binding that got the wrong widget type.
     */
    val key: Any? = key

    override fun bind(
        widget: Widget
    ) {
        when(kind) {
        0 -> {
                // A widget of another type means the renderer sent it to the wrong key, which is
                // treated as an internal error.
                val itemWidget = (widget as? CheckItemWidget) ?: throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: $key, widget: $widget")

                activity.itemCheckAll.setItemName(itemWidget.summary)
                activity.itemCheckAll.setChecked(itemWidget.enabled)

                // The listener is replaced on each bind, so a click always acts on the latest
                // widget state.
                activity.itemCheckAll.setOnClickListener {
                    itemWidget.onClick()
                }
            }
            else -> {
                val itemWidget = (widget as? SelectableListWidget) ?: throw IllegalStateException("Internal error, triggered binding for the wrong binding adapter. key: $key, widget: $widget")

                // The widget holds untyped lists. The casts rely on the presenter filling them
                // with BackupItemDevice values.
                @Suppress("UNCHECKED_CAST")
                activity.deviceAdapter.swap(itemWidget.items as List<BackupItemDevice>)
                @Suppress("UNCHECKED_CAST")
                activity.deviceAdapter.selectedDevices = itemWidget.selectedItems as List<BackupItemDevice>
            }
        }
    }
}
