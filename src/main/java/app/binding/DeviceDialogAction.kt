/*
 * Opens a dialog or activity for a device when the view runs this action. Kind 0 shows
 * DeviceNameFragment, 1 starts RoomActivity, 2 and 3 start PinActivity in ChangeConfigPin or
 * ChangePairingPin mode, and any other kind shows the fragment from QuanoBexUtils.newInstance. The
 * name field holds whatever string that kind needs, as DeviceActionTask fills it. call casts the
 * view to DeviceConfigFragment and uses requireActivity or requireContext, so it throws if the
 * view is another type or the fragment is detached.
 */
package app.binding

import android.content.Intent
import android.os.Bundle
import app.configure2.DeviceNameFragment
import app.configure2.RemoveDeviceFragment
import de.priverex.upb.configure.pin.ChangeConfigPin
import de.priverex.upb.configure.pin.ChangePairingPin
import de.priverex.upb.configure.pin.PinActivity
import de.priverex.upb.configure.room.RoomActivity
import quanobex.QuanoBexUtils
import net.grandcentrix.thirtyinch.ViewAction

class DeviceDialogAction(val kind: Int, val deviceUid: String, val name: String) : ViewAction<DeviceConfigView> {
    override fun call(view: DeviceConfigView) {
        val fragment = view as DeviceConfigFragment
        when (kind) {
            0 -> {
                val dialog = DeviceNameFragment()
                val bundle = Bundle()
                bundle.putString("bundle_device_name", name)
                bundle.putString("bundle_device_uid", deviceUid)
                dialog.arguments = bundle
                // The dialog class's simple name is used as the fragment tag.
                dialog.show(fragment.requireActivity().supportFragmentManager, DeviceNameFragment::class.java.simpleName)
            }
            1 -> {
                val intent = Intent(fragment.requireContext(), RoomActivity::class.java)
                intent.putExtra("mac_address", deviceUid)
                // For kind 1, the name field carries the room uid, not a name.
                intent.putExtra("room_uid", name)
                fragment.startActivity(intent)
            }
            2 -> {
                val intent = Intent(fragment.requireContext(), PinActivity::class.java)
                // For kinds 2 and 3, the name field carries the current PIN or passkey, which is
                // wrapped in the mode object.
                intent.putExtra("pin_mode", ChangeConfigPin(name))
                intent.putExtra("device_uid", deviceUid)
                fragment.startActivity(intent)
            }
            3 -> {
                val intent = Intent(fragment.requireContext(), PinActivity::class.java)
                intent.putExtra("pin_mode", ChangePairingPin(name))
                intent.putExtra("device_uid", deviceUid)
                fragment.startActivity(intent)
            }
            else -> QuanoBexUtils.newInstance(deviceUid, name, true)
                .show(fragment.requireActivity().supportFragmentManager, RemoveDeviceFragment::class.java.simpleName)
        }
    }
}
