/*
 * Handles the two buttons of the rename dialog: action 0 saves the edited name, and any other
 * action dismisses the dialog.
 */
package app.configure2

import android.view.View
import de.priverex.upb.configure.timer.TimerViewAction
import net.grandcentrix.upbsdk.ext.copy
import app.schedule.ui.TimerDescriptions

internal class ConfigureClickListener(
    private val fragment: DeviceNameFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                val presenter = fragment.presenter
                // Saving happens only while the budget is not negative and no illegal characters
                // are recorded; otherwise the click does nothing.
                if(presenter.remainingSeconds >= 0 && presenter.illegalChars.isEmpty()) {
                    presenter.apply {
                        // While the device has not loaded, configDevice is null and the click
                        // returns without saving.
                        val device = this.configDevice ?: return
                        val newDevice = device.copy(
                            name = timerName
                        )
                        TimerDescriptions.registerTimerHandler(sdk.updateDevice(newDevice))
                        // TimerViewAction(18) is sent only after the update has been handed to
                        // registerTimerHandler.
                        sendToView(TimerViewAction(18))
                    }
                }
            }
            else -> {
                val presenter = fragment.presenter
                (presenter.getViewOrThrow() as DeviceNameFragment).dismiss()
            }
        }
    }
}
