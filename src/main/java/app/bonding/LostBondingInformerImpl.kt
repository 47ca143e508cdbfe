/*
 * Builds the intent that reports a lost bonding or a device conflict, with kind choosing which: 0
 * turns a BluetoothDevice into a notification intent, and any other value turns a Conflict into an
 * intent for ConflictActivity. inform logs the device and passes it to the inherited sendItem.
 */
package app.bonding

import quanobex.QuanoBexUtils
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import app.conflict2.Conflict
import notifier.AppAwareBase
import de.priverex.upb.App
import de.priverex.upb.R
import de.priverex.upb.alertdialog.conflictInformer.ConflictActivity
import logging.Logger2
import net.grandcentrix.upbsdk.ext.toSerializableRoom
import net.grandcentrix.upbsdk.internal.LostBondingInformer

class LostBondingInformerImpl(app: App?, val kind: Int) : AppAwareBase<App?, Any?>(app), LostBondingInformer {
    override fun createIntent(item: Any?): Intent {
        val context = appContext as Context
        // The item must match kind: kind 0 needs a BluetoothDevice, any other kind needs a
        // Conflict, and a mismatched item makes the cast throw ClassCastException.
        return when (kind) {
            0 -> {
                val device = item as BluetoothDevice
                val notificationText = context.getString(R.string.notification_lost_bonding, device.getName())
                QuanoBexUtils.createIntent(context, "", notificationText, 1)
            }
            else -> {
                val conflict = item as Conflict
                val device = conflict.device
                // Name, type, pin and room go in as extras under fixed keys; the room is first
                // converted with toSerializableRoom, because intent extras must be serializable or
                // parcelable.
                val intent = Intent(context, ConflictActivity::class.java)
                intent.putExtra("device_name", device.name)
                intent.putExtra("device_type", device.type)
                intent.putExtra("pin", device.uiPin)
                intent.putExtra("room", device.room.toSerializableRoom())
                intent
            }

        }
    }

    override fun inform(device: BluetoothDevice) {
        Logger2.d("LostBondingInformerImpl - device: $device")
        sendItem(device)
    }
}
