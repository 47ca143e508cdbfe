/*
 * Runs one completion step, chosen by the integer `type`, on the `owner` and `argument` objects
 * stored at construction. Their concrete classes differ per branch and are cast inside run. The
 * branches share a finished export, unregister a bonding, scanner or Bluetooth-state receiver, or
 * report a successful parameter write or device update to an emitter. The presenter passes type 0,
 * with the export storage path, as the completion action of exportObjects.
 */
package de.priverex.upb.settings.backup

import io.reactivex.functions.Action as CompletionAction
import android.content.Context
import app.bluetooth.BluetoothStateReceiver
import broadcast.ContextHolder
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.internal.BondingObservable
import net.grandcentrix.upbsdk.internal.BondingReceiver
import net.grandcentrix.upbsdk.internal.ConnectionObservable
import net.grandcentrix.upbsdk.internal.ScannerListener
import net.grandcentrix.upbsdk.internal.UpbSdkImpl
import io.reactivex.CompletableEmitter as ErrorSink

// Shared action; `type` selects which of the bundled actions runs
class BackupActionRunnable(
        val owner: Any
        , val type: Int
        , val argument: Any) : CompletionAction {

    override fun run() {
        when (type) {
            0 -> {
                val presenter = owner as BackupSettingsPresenter
                val filePath = argument as String
                (presenter.viewOrThrow as BackupView).shareViaMail(filePath)
            }
            1 -> {
                val observable = owner as BondingObservable
                val receiver = argument as BondingReceiver
                BondingObservable.unregisterBondReceiver(observable, receiver)
            }
            2 -> {
                val observable = owner as ConnectionObservable
                val scanner = argument as ScannerListener
                ConnectionObservable.unregisterScanner(observable, scanner)
            }
            3 -> {
                val sink = owner as ErrorSink
                val parameter = argument as Parameter
                UpbSdkImpl.writeParameterSuccess(sink, parameter)
            }
            4 -> {
                val sink = owner as ErrorSink
                val device = argument as ConfigurableDevice
                UpbSdkImpl.onDeviceUpdateSuccess(sink, device)
            }
            else -> {
                val holder = owner as ContextHolder
                val receiver = argument as BluetoothStateReceiver
                (holder.context as Context).unregisterReceiver(receiver)
            }
        }
    }
}
