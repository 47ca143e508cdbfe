package app.bridge

import android.view.View
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.findParameter
import net.grandcentrix.upbsdk.ext.replaceParameter
import app.schedule.ui.TimerDescriptions.registerTimerHandler

class MacButtonListener(val owner: MacAddressDialog, val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val presenter = owner.presenter
                // Index 0 does nothing until the device has loaded; any other index skips the
                // update and only closes the dialog.
                val device = presenter.device ?: return
                val parameter = device.findParameter(ParameterId.GN_HTS_MAC_ADDRESS)
                // Clears the stored MAC address while keeping the parameter's integer value.
                val updated = device.replaceParameter(
                    parameter.copy(value = ParameterValue("", parameter.value.intValue))
                )
                // The update is sent first and the local copy then replaced, so later reads see
                // the cleared address.
                registerTimerHandler(presenter.sdk.updateDevice(updated))
                presenter.device = updated
                (presenter.getViewOrThrow() as MacAddressDialog).dismiss()
            }
            else -> (owner.presenter.getViewOrThrow() as MacAddressDialog).dismiss()
        }
    }
}
