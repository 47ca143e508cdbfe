package livedata

import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import net.grandcentrix.libupb.ConfigurableDevice

/**
 * The presenter's side of its live streams: kind 0 checks the Bluetooth state again on a Bluetooth
 * event; any other kind takes the loaded device.
 */
class LiveDataCallback(val presenter: BaseLiveDataPresenter<*>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> presenter.checkBluetoothState()
        else -> presenter.onLoadedConfigurableDevice(p1 as ConfigurableDevice)
    }
}
