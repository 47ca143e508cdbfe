/*
 * Implements a single ThirtyInch ViewAction whose call casts the view and payload by actionType.
 * Type 0 opens RemoveDeviceFragment from the confirm dialog. Type 1 lets a ParameterPresenter
 * update its view, type 2 titles an offset picker, type 3 opens room editing, and type 4 shows a
 * location error with the device name. Every other type enables or disables a conflict dialog's
 * neutral button. A view or payload that does not match its type throws ClassCastException only
 * when call runs.
 */
package app.confirm

import android.os.Bundle
import de.priverex.upb.R
import de.priverex.upb.configure.room.RoomView
import de.priverex.upb.configure.timer.TimerSchedulingView
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Room
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction
import app.configure.OffsetPickerDialogFragment
import app.configure.OffsetPresenter
import app.conflict.ConflictDialogFragment
import app.conflict.ConflictPinPresenter
import app.conflict.ConflictPinView
import app.configure2.RemoveDeviceFragment as DeviceDialogFragment
import ui.parameter.ParameterPresenter
import ui.parameter.ParameterView

// One action class serves several views; actionType selects the view and payload types.
class PresenterAction(val actionType: Int, val payload: Any?) : ViewAction<TiView> {
    override fun call(view: TiView) {
        val z: Boolean
        val passed: String?
        when (actionType) {
            0 -> openDialog(view as ConfirmDialogFragment, payload as ConfirmPresenter)
            1 -> (payload as ParameterPresenter).updateView(view as ParameterView)
            2 -> {
                val offsetView = view as OffsetPickerDialogFragment
                val presenter = payload as OffsetPresenter
                val offset = presenter.offset
                // The three branches cover every Int, so a title is always set. For example,
                // offset -15 shows offset_before with 15, 0 shows offset_at, and 30 shows
                // offset_after with 30.
                if (offset < 0) {
                    val absOffset = Math.abs(offset)
                    offsetView.titleText.text = offsetView.getString(R.string.offset_before, absOffset)
                } else if (offset == 0) {
                    offsetView.titleText.text = offsetView.getString(R.string.offset_at)
                } else if (offset > 0) {
                    offsetView.titleText.text = offsetView.getString(R.string.offset_after, offset)
                }
            }
            3 -> (view as RoomView).openRoomEdit(payload as Room)
            4 -> (view as TimerSchedulingView).openLocationErrorDialog((payload as ConfigurableDevice).name)
            else -> {
                val pinView = view as ConflictPinView
                val presenter = payload as ConflictPinPresenter
                passed = presenter.initialPin
                // The neutral button is enabled when there is no initial pin or it equals lastPin.
                // For example, "1234" against "1234" enables it, and "1234" against "5678"
                // disables it.
                z = passed == null || passed.length == 0 || passed == presenter.lastPin
                (pinView as ConflictDialogFragment).actionNeutral.isEnabled = z
            }
        }
    }

    private fun openDialog(view: ConfirmDialogFragment, payload: ConfirmPresenter) {
        val uid = payload.deviceUid
        val fragment = DeviceDialogFragment()
        val bundle = Bundle()
        // This is the same key ConfirmDialogFragment reads its uid from, so the uid travels
        // unchanged to the next dialog.
        bundle.putString("bundle_device_uid", uid)
        fragment.arguments = bundle
        // parentFragmentManager throws IllegalStateException when the view has no manager, so nothing is shown then.
        fragment.show(view.parentFragmentManager, DeviceDialogFragment::class.java.simpleName)
        // The confirm dialog is dismissed only after the new dialog has been handed to the same
        // manager, so the user moves straight from one dialog to the next.
        view.dismiss()
    }

}
