package de.priverex.upb.pairing

import android.view.View
import app.prefs.SwitchState
import app.prefs.ViewUtils
import app.widget.IntReceiver
import binding.Binding
import elements.ImageWidget
import prefs.PreferenceItem
import prefs.UnpairedDeviceListWidget

/**
 * Binds the widgets of the pairing screen's own views, registered under the view's [id]: kind 0
 * the device list, 1 the header image, 2 the Bluetooth switch. Each view shows while its widget is
 * rendered.
 */
class PairingRenderBinding(
    val id: Int,
    val activity: PairingDeviceActivity,
    val kind: Int
) : Binding {

    override fun bind(widget: IntReceiver) {
        val view = activity.findViewById<View>(id)
        when (kind) {
            0 -> if (widget is UnpairedDeviceListWidget) {
                activity.deviceAdapter.clickListener = widget.listener
                activity.deviceAdapter.swap(widget.items)
            }
            1 -> when (widget) {
                is ImageWidget -> activity.headerImage.setImageResource(widget.image)
                is PreferenceItem -> activity.headerImage.setImageResource(widget.label)
            }
            else -> if (widget is SwitchState) {
                val switch = activity.bluetoothSwitch
                // the old listener goes first, so setting the state is not reported as a toggle
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = widget.checked
                switch.setOnCheckedChangeListener { _, checked -> widget.listener?.invoke(checked) }
            }
        }
        ViewUtils.setVisible(view, widget.visible)
    }
}
