package android.support.v4.media.session

import android.os.Bundle
import app.configure.LocationErrorDialogFragment
import app.prefs.TextState
import app.prefs.ValueState
import app.prefs.ViewUtils
import app.widget.IntReceiver
import io.reactivex.plugins.RxJavaPlugins

/**
 * The app's own static helpers: widget-list builders (addTextState adds a text row, addValueState
 * a value row), the location error dialog, the DFU address of a device and the Rx error hook.
 */
object AppHelpers {

    /** Adds a [TextState] to [list] after [configure] has set it up. */
    @JvmStatic
    fun addTextState(list: MutableList<in IntReceiver>, configure: (TextState) -> Any?): TextState =
        ViewUtils.add(list, TextState(), configure)

    /** Adds a [ValueState] to [list] after [configure] has set it up. */
    @JvmStatic
    fun addValueState(list: MutableList<in IntReceiver>, configure: ValueState.() -> Any?): ValueState =
        ViewUtils.add(list, ValueState(), configure)

    /** The location error dialog for the timer of [deviceName]; [cancelable] as the dialog reads it. */
    @JvmStatic
    fun locationErrorDialog(deviceName: String, cancelable: Boolean): LocationErrorDialogFragment =
        LocationErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putString("bundle_device_name", deviceName)
                putBoolean("bundle_cancelable_flag", cancelable)
            }
        }

    /**
     * The address a device's DFU bootloader advertises under: its MAC with the last byte one
     * higher (FF wraps to 00), written as the MAC is.
     */
    @JvmStatic
    fun dfuAddressOf(macAddress: String): String {
        val last = macAddress.substringAfterLast(':').toInt(16)
        return macAddress.substringBeforeLast(':') + ":" + "%02X".format((last + 1) and 0xFF)
    }

    /** An error that can't be delivered any more goes to RxJava's global error handler. */
    @JvmStatic
    fun reportUndeliverableError(error: Throwable) = RxJavaPlugins.onError(error)
}
