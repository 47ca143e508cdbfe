package callbacks

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.prefs.ValueState
import app.widget.IntReceiver
import binding.Binding
import de.priverex.upb.pairing.type.DemoDeviceAdapter
import de.priverex.upb.pairing.type.DemoDeviceModel

/**
 * Binds a widget into the view [id] of [activity]; kind 9 is the demo device type list, whose
 * ValueState holds the offered models and the selected one.
 */
class RenderBinding(val id: Int, val kind: Int, val activity: Activity) : Binding {

    @Suppress("UNCHECKED_CAST")
    override fun bind(widget: IntReceiver) {
        when (kind) {
            9 -> if (widget is ValueState) {
                val adapter = activity.findViewById<RecyclerView>(id).adapter as DemoDeviceAdapter
                adapter.selectedItem = widget.value as DemoDeviceModel?
                adapter.swap(widget.getItems() as List<DemoDeviceModel>)
                // the rows' check marks follow the selection, which swap doesn't see as a change
                adapter.notifyDataSetChanged()
            }
        }
    }
}
