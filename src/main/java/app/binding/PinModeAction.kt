/*
 * Starts PinActivity from the device configuration fragment, with a PIN state and the presenter's
 * device UID as extras.
 */
package app.binding

import android.content.Intent
import de.priverex.upb.configure.pin.PinActivity
import de.priverex.upb.configure.pin.PinCancelledState
import de.priverex.upb.configure.pin.PinConfirmedState
import net.grandcentrix.thirtyinch.ViewAction

// Opens the PIN screen for the presenter's device; kind selects the PIN mode passed along
class PinModeAction(val presenter: DeviceConfigPresenter, val kind: Int) : ViewAction<DeviceConfigView> {
    override fun call(view: DeviceConfigView) {
        // Any other DeviceConfigView throws ClassCastException, since the fragment supplies the
        // context and startActivity.
        view as DeviceConfigFragment

        val context = view.requireContext()
        val deviceUid = presenter.deviceUid
        val intent = Intent(context, PinActivity::class.java)

        // Only kind 0 gives the cancelled state; every other value, negatives included, gives the
        // confirmed state.
        when (kind) {
            0 -> intent.putExtra("pin_mode", PinCancelledState)
            else -> intent.putExtra("pin_mode", PinConfirmedState)
        }
        intent.putExtra("device_uid", deviceUid)
        view.startActivity(intent)
    }
}
