/*
 * Handles presenter updates. Kind 0 takes a Device, and any other kind takes a list that replaces
 * presenter.items. Both then call dispatchRender.
 */
package app.binding

import java.util.ArrayList
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Device

class DeviceUpdateHandler(val presenter: DeviceConfigPresenter, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val device = value as Device
                device.status
                presenter.dispatchRender()
            }
            else -> {
                presenter.items = value as ArrayList<Any>
                presenter.dispatchRender()
            }
        }
    }
}
