/*
 * Starts PinActivity with a removal state built from a ConfigurableDevice, plus the presenter's
 * device UID.
 */
package app.binding

import android.content.Intent
import de.priverex.upb.configure.pin.PinActivity
import de.priverex.upb.configure.pin.RemoveConfigPin
import de.priverex.upb.configure.pin.RemovePairingPin
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.thirtyinch.ViewAction

// Opens the PIN screen with the device's passkey (kind 0) or its UI PIN (other kinds)
class PinPasskeyAction(val presenter: DeviceConfigPresenter, val configurableDevice: ConfigurableDevice,
                       val kind: Int) : ViewAction<DeviceConfigView> {
    override fun call(view: DeviceConfigView) {
        // Any other DeviceConfigView throws ClassCastException; the fragment supplies the context
        // and startActivity.
        view as DeviceConfigFragment

        val context = view.requireContext()
        val deviceUid = presenter.deviceUid
        val intent = Intent(context, PinActivity::class.java)

        // passkey and uiPin are read when call runs, not when the action is built, and any kind
        // but 0 takes the RemoveConfigPin branch.
        when (kind) {
            0 -> intent.putExtra("pin_mode", RemovePairingPin(configurableDevice.passkey))
            else -> intent.putExtra("pin_mode", RemoveConfigPin(configurableDevice.uiPin))
        }
        intent.putExtra("device_uid", deviceUid)
        view.startActivity(intent)
    }
}
