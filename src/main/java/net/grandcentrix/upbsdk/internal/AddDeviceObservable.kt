/*
 * Wraps one libupb addDevice call in a Single. The device manager adds the discovered device by
 * its MAC, and on success the new uid is looked up through getDeviceItem to deliver the full
 * DeviceItem. The started process is stored in the shared asyncProcess ref, so whoever owns that
 * ref can cancel it when the Single is disposed.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Single
import io.reactivex.SingleObserver
import kotlin.jvm.internal.Ref
import net.grandcentrix.libupb.AddDeviceSuccessHandler
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.upbsdk.internal.util.GenericError
import net.grandcentrix.upbsdk.internal.util.Handlers

internal class AddDeviceObservable(private val upbSdk: UpbSdkImpl, private val asyncProcess: Ref.ObjectRef<Any?>, private val item: DiscoveredDeviceItem) : Single<DeviceItem>() {
    override fun subscribeActual(observer: SingleObserver<in DeviceItem>) {
        val deviceManager = upbSdk.libUpb.deviceManager
        // Without a device manager, nothing is started and asyncProcess stays unset.
        if (deviceManager == null) {
            observer.onError(IllegalStateException("manager null"))
            return
        }
        asyncProcess.element = deviceManager.addDevice(item.mac, object : AddDeviceSuccessHandler() {
            override fun onDeviceAdded(uid: String) {
                try {
                    // Blocks the thread that runs this callback until the device observable emits
                    // its first item.
                    val deviceItem = upbSdk.getDeviceItem(uid).blockingFirst()
                    observer.onSuccess(deviceItem)
                    UpbLog.v("addDevice", "called success handler")
                } catch (e: Throwable) {
                    e.printStackTrace()
                    observer.onError(e)
                    UpbLog.v("addDevice", "called error handler")
                }
            }
        }, Handlers.error { e: GenericError ->
            e.printStackTrace()
            observer.onError(e)
        })
    }
}
