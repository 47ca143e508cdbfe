/*
 * Starts loading the device for deviceUid when the presenter is created and ties that subscription
 * to the presenter's lifetime. The subscription is released again in onDestroy.
 */
package app.pager

import android.os.Handler
import app.bridge.DispatchFunction
import app.bridge.FunctionAdapter
import app.bridge.SetupFunction
import app.prefs.RxPresenter
import mvp.BaseView
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk

abstract class DevicePresenter<V : BaseView>(val deviceUid: String,
                               val sdk: UpbSdk,
                               val localizationService: LocalizationService,
                               val handler: Handler
) : RxPresenter<V>()
{

    /**
     * Starts as null; nothing in this class assigns it.
     */
    var device : ConfigurableDevice? = null

    /**
     * Final, so subclasses cannot skip the subscription below.
     */
    final override fun onCreate() {
        super.onCreate()
        val deviceObservable = sdk.getDevice(deviceUid)
                .subscribe(
                        FunctionAdapter(DispatchFunction(2, this), 8),
                        FunctionAdapter(SetupFunction(4), 9))
        // Registers the subscription so that onDestroy disposes it.
        disposeIn_onDestroy(deviceObservable)
    }
}
