/*
 * Handles the remove-device dialog buttons: action 0 removes the device and closes the dialog, and
 * any other action only dismisses it.
 */
package app.configure2

import android.content.Intent
import android.view.View
import app.prefs.ViewUtils
import util.DeviceRegistry
import app.schedule.ui.TimerDescriptions

internal class RemoveDeviceClickListener(
    private val fragment: RemoveDeviceFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                val presenter = fragment.presenter as RemoveDevicePresenter
                val deviceUid = presenter.deviceUid
                // The uid is dropped from DeviceRegistry.deviceUids before the removal request is
                // handed to registerTimerHandler.
                DeviceRegistry.deviceUids.remove(deviceUid)
                TimerDescriptions.registerTimerHandler(presenter.sdk.removeDevice(deviceUid))
                val viewOrThrow = presenter.getViewOrThrow() as RemoveDeviceFragment
                // When the dialog was opened with goBackToOverview, the main screen starts in a
                // new, cleared task, so the existing back stack is discarded. The dialog is
                // dismissed in both cases.
                if (viewOrThrow.goBackToOverview) {
                    val intent = ViewUtils.mainIntent(viewOrThrow.requireContext())
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    viewOrThrow.startActivity(intent)
                }
                (presenter.getViewOrThrow() as RemoveDeviceFragment).dismiss()
            }
            else -> {
                ((fragment.presenter as RemoveDevicePresenter).getViewOrThrow() as RemoveDeviceFragment).dismiss()
            }
        }
    }
}
