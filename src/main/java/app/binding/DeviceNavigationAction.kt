/*
 * Opens a screen or dialog for a device from whichever view runs it. Kind chooses both the target
 * and the view type cast to: DeviceConfigFragment for 0–1, ParameterListFragment for 2,
 * TimerListFragment for 3–4, ConfigureView for 5, PairingView for 6 and PairingTypeView otherwise.
 * The type parameter V only satisfies ViewAction, so pairing a kind with the wrong view throws
 * ClassCastException at call time.
 */
package app.binding

import app.configure.device.ParameterListFragment
import app.confirm.ConfirmDialogFragment
import app.timer.ui.TimerListFragment
import android.os.Bundle
import de.priverex.upb.configure.ConfigureView
import de.priverex.upb.configure.copy.config.CopyConfigIntent
import de.priverex.upb.configure.copy.parameter.CopyParameterIntent
import de.priverex.upb.configure.copy.timer.CopyTimerIntent
import de.priverex.upb.configure.timer.TimerMode
import de.priverex.upb.pairing.PairingView
import de.priverex.upb.pairing.type.PairingTypeView
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction
import net.grandcentrix.upbsdk.ext.TimerIndex

class DeviceNavigationAction<V : TiView>(val deviceUid: String, val kind: Int) : ViewAction<V> {

    override fun call(view: V) {
        when (kind) {
            0 -> {
                val fragment = view as DeviceConfigFragment
                val dialog = ConfirmDialogFragment()
                val bundle = Bundle()
                bundle.putString("bundle_device_uid", deviceUid)
                dialog.arguments = bundle
                // The dialog receives only the device uid in its bundle and is tagged with its
                // simple class name.
                dialog.show(fragment.requireActivity().supportFragmentManager, ConfirmDialogFragment::class.java.simpleName)
            }
            1 -> {
                val fragment = view as DeviceConfigFragment
                // CopyConfigIntent is called as an extension on the context and builds the intent
                // for deviceUid.
                fragment.startActivity(fragment.requireContext().CopyConfigIntent(deviceUid))
            }
            2 -> {
                val fragment = view as ParameterListFragment
                fragment.startActivity(fragment.requireActivity().CopyParameterIntent(deviceUid))
            }
            // Opens the timer screen in create mode at TimerIndex(0, 0).
            3 -> (view as TimerListFragment).openTimerActivity(deviceUid, TimerIndex(0, 0), TimerMode.Create)
            4 -> {
                val fragment = view as TimerListFragment
                val context = fragment.context
                fragment.startActivity(if (context != null) context.CopyTimerIntent(deviceUid) else null)
            }
            5 -> (view as ConfigureView).openLocationErrorDialog(deviceUid)
            6 -> {
                val pairingView = view as PairingView
                // The device configuration is opened before the pairing view is closed.
                pairingView.openDeviceConfiguration(deviceUid, true)
                pairingView.close()
            }
            else -> (view as PairingTypeView).openDeviceConfiguration(deviceUid, true)
        }
    }
}
