/*
 * Maps one input value to a result, with the integer `type` fixed at construction choosing the
 * branch, so one class can serve as many different callbacks. Each branch casts `value` to the
 * kind it expects, so a caller must pass the matching object or the cast throws
 * ClassCastException. Depending on the branch, it logs or prints a Throwable and returns Unit,
 * builds a binder for a View, reads a number from a log file name, or hands the value to a static
 * SDK, Bluetooth or presenter helper and returns that helper's result.
 */
package de.priverex.upb.settings.backup

import android.view.View
import android.widget.TextView
import de.priverex.upb.configure.copy.BaseCopyPresenter
import logging.Logger2
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.upbsdk.internal.UpbSdkImpl
import net.grandcentrix.upbsdk.internal.bluetooth.BluetoothManager
import prefs.TextViewBinder
import rx.Observable as v_2
import views.ItemViewBinder
import java.io.File

// Shared function; `type` selects which of the bundled functions is applied
class BackupActionFunction(val type: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (this.type) {
            0 -> {
                val throwable = value as Throwable
                throwable.printStackTrace()
                return Unit
            }
            1 -> {
                val view = value as View
                return ItemViewBinder(view)
            }
            2 -> {
                val view = value as View
                // A View that is not a TextView yields null instead of a binder.
                return if (view is TextView) TextViewBinder(view) else null
            }
            3 -> {
                // Number of a log file: its name without extension and without "_logging"
                val file = value as File
                var name = file.name
                // Worked example: "12_logging.txt" loses ".txt" here, then "_logging" is removed
                // to leave "12", which parses to 12. A name with no dot keeps its full text, and a
                // leftover that is not an integer makes parseInt throw NumberFormatException.
                val extensionIndex = name.lastIndexOf(".", name.lastIndex)
                if (extensionIndex != -1)
                    name = name.substring(0, extensionIndex)
                return Integer.parseInt(name.replace("_logging", ""))
            }
            4 -> {
                return Unit
            }
            5 -> {
                val throwable = value as Throwable
                Logger2.logError(throwable)
                return Unit
            }
            6 -> {
                val status = value as ConnectionStatus
                return UpbSdkImpl.mapConnectionStatus(status)
            }
            7 -> {
                val throwable = value as Throwable
                return UpbSdkImpl.mapConnectionError(throwable)
            }
            8 -> {
                val emission = value as v_2<*>
                return BluetoothManager.handleEmission(emission)
            }
            9 -> {
                val throwable = value as Throwable
                return BluetoothManager.handleError(throwable)
            }
            10 -> {
                val throwable = value as Throwable
                return BluetoothManager.handleFailure(throwable)
            }
            11 -> {
                val throwable = value as Throwable
                return BaseCopyPresenter.logDeviceError(throwable)
            }
            12 -> {
                val throwable = value as Throwable
                Logger2.logError(throwable)
                return Unit
            }
            else -> {
                // Every type outside 0 to 12 lands here, so this branch expects a
                // ConfigurableDevice.
                val device = value as ConfigurableDevice
                val resetBondings = device.getResetBondings()
                return resetBondings
            }
        }
    }
}
