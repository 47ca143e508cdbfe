/*
 * Wraps one (Any?) -> Any? function as an RxJava 2 Consumer, an RxJava 1 Action1 and an RxJava 2
 * Function, so one object can be passed to either Rx library. The type code fixed at construction
 * decides, separately for each entry point, whether the function and value go to a static helper
 * or the function is called directly.
 */
package app.schedule.ui

import app.bridge.DispatchFunction
import de.priverex.upb.configure.copy.BaseCopyPresenter
import de.priverex.upb.settings.backup.BackupActionFunction
import io.reactivex.CompletableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import net.grandcentrix.libupb.Action
import net.grandcentrix.upbsdk.internal.UpbSdkImpl
import net.grandcentrix.upbsdk.internal.bluetooth.BluetoothManager
import net.grandcentrix.upbsdk.internal.bluetooth.DiscoveryManager
import rx.functions.Action1

/**
 * type picks the route in each method: call uses 4–8, accept uses 2, 3, 10 and 11, and apply uses 14. Other
 * values fall back to the default branch.
 */
class FunctionAdapter(val function: (Any?) -> Any?, val type: Int) :
    Consumer<Any?>, Action1<Any?>, Function<Any, Any?> {
    override fun call(t: Any?) {
        when (type) {
            4 -> BluetoothManager.consumeNotificationResult(function, t)
            5 -> BluetoothManager.consumeSendKnxResult(function, t)
            6 -> BluetoothManager.consumeMoveToBackground(function, t)
            7 -> BluetoothManager.consumeSendConnectionList(function, t)
            8 -> BluetoothManager.consumeEstablishError(function, t)
            else -> DiscoveryManager.runStartAction(function, t)
        }
    }

    override fun accept(t: Any?) {
        when (type) {
            // These casts throw ClassCastException if the wrapped function is not of the named
            // class.
            2 -> UpbSdkImpl.forwardConnectionEvent(function as BackupActionFunction, t)
            3 -> UpbSdkImpl.forwardConnectionStatus(function as BackupActionFunction, t)
            10 -> BaseCopyPresenter.acceptDeviceUpdate(function as DispatchFunction, t)
            11 -> BaseCopyPresenter.acceptDeviceError(function as BackupActionFunction, t)
            else -> function(t)
        }
    }

    override fun apply(t: Any): Any? = when (type) {
        // The result must be an Action for type 14 and a CompletableSource otherwise, or the cast
        // throws.
        14 -> function(t) as Action
        else -> function(t) as CompletableSource
    }

}
