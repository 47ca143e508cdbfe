/*
 * Passes a long press on a view to a callback with its bound DeviceItem, consuming the event.
 */
package app.devicelist

import android.view.View
import net.grandcentrix.libupb.DeviceItem

class DeviceLongClickListener(
    val click: (DeviceItem) -> Unit,
    val item: DeviceItem
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        click.invoke(item)
        return true
    }
}
