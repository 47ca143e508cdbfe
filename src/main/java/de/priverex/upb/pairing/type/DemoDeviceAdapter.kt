/*
 * Shows each DemoDeviceModel as a list row. The title comes from a string resource chosen by
 * device and sensor type. A check mark depends on selectedItem and initialItem, and row clicks go
 * to listener. Those three fields are read only when a row binds, so changing them has no visible
 * effect until the affected rows bind again.
 */
package de.priverex.upb.pairing.type

import adapter.BaseListAdapter as ItemAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.priverex.upb.R
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType

class DemoDeviceAdapter : ItemAdapter<DemoDeviceModel, DemoDeviceViewHolder>() {

    /**
     * When null, bound rows do not respond to clicks.
     */
    var listener: ((DemoDeviceModel) -> Unit)? = null

    /**
     * This item never shows the check mark, even while it is selected.
     */
    var initialItem: DemoDeviceModel? = null

    var selectedItem: DemoDeviceModel? = null

    /**
     * Every item returns NO_ID, so the list has no stable ids.
     */
    override fun getItemId(item: DemoDeviceModel): Long {
        return RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: DemoDeviceViewHolder, position: Int) {
        // Throws if getItem returns null for this position.
        val model = getItem(position)!!
        // A local copy is needed because Kotlin cannot smart-cast a mutable property. The null
        // check and the click lambda then use the same value.
        val listener = listener

        val context = holder.itemView.context
        // For example, DIMMER with PRESENCE_DETECTOR gives dimmer_demo_device_with_presenceSensor,
        // and DIMMER with TIMER gives demo_dimmer. BLIND ignores the sensor type, and any unlisted
        // device type falls back to impulse_demo_device.
        val modelName = when (model.deviceType) {
            DeviceType.DIMMER      -> when (model.sensorType) {
                SensorType.MOTION_DETECTOR_11 -> R.string.dimmer_demo_device_with_motionsensor
                SensorType.PRESENCE_DETECTOR  -> R.string.dimmer_demo_device_with_presenceSensor
                else                          -> R.string.demo_dimmer
            }
            DeviceType.SWITCH      -> when (model.sensorType) {
                SensorType.MOTION_DETECTOR_11 -> R.string.switch_demo_device_with_motionsensor
                SensorType.PRESENCE_DETECTOR  -> R.string.switch_demo_device_with_presenceSensor
                else                          -> R.string.demo_switch
            }
            DeviceType.IMPULSE     -> when (model.sensorType) {
                SensorType.MOTION_DETECTOR_11 -> R.string.impulse_demo_device_with_motionsensor
                SensorType.PRESENCE_DETECTOR  -> R.string.impulse_demo_device_with_presenceSensor
                else                          -> R.string.impulse_demo_device
            }
            DeviceType.BLIND       -> R.string.demo_blind
            else                   -> R.string.impulse_demo_device
        }.let(context::getString)

        holder.view.apply {
            title = modelName
            actionSecondaryResId = R.drawable.asld_check_state

            // the check mark is shown for the selected item unless it is the initial one
            setActionSecondaryVisible(model == selectedItem && model != initialItem)
            setActionPrimaryVisible(false)
            setSubtitleVisible(false)
        }

        holder.itemView.run {
            if (listener == null)
                // Recycled views keep their old listener, so it has to be cleared explicitly when
                // none is set.
                setOnClickListener(null)
            else setOnClickListener { listener(model) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DemoDeviceViewHolder {
        val context = parent.context
        val itemView = LayoutInflater.from(context).inflate(
                R.layout.vh_list_item,
                parent,
                false
        )

        return DemoDeviceViewHolder(this, itemView)
    }
}
