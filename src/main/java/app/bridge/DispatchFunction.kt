/*
 * Routes one single-argument callback to one of seventeen numbered behaviours or a fallback,
 * picked by caseId and acting on the captured receiver, so one class can stand in for many
 * different lambdas. Each branch casts p1 and receiver to the types it expects, so a mismatched
 * caseId, argument or receiver fails with a ClassCastException. Most branches push a value into a
 * presenter's state and then trigger a render or send a view action. Others forward to static
 * helpers, whose result becomes the return value.
 */
package app.bridge

import android.content.Context
import android.text.Editable
import android.view.View
import com.polidea.rxandroidble.RxBleConnection
import com.polidea.rxandroidble.scan.ScanResult
import app.confirm.PresenterAction
import app.conflict.ConflictDialogFragment
import app.conflict.ConflictPinPresenter
import app.core.TaskRunnable
import de.priverex.upb.configure.BaseDevicePresenter
import de.priverex.upb.configure.copy.BaseCopyPresenter
import de.priverex.upb.configure.parameter.detail.subparameter.SubParameterDetailPresenter
import de.priverex.upb.configure.parameter.subview.constantlight.ConstantLightPresenter
import de.priverex.upb.configure.timer.TimerSchedulingActivity
import de.priverex.upb.settings.SettingsPresenter as ExportSettingsPresenter
import de.priverex.upb.util.ListItemView
import app.prefs.WidgetBinder as ListItemRenderer
import app.configure2.ConfigurePresenter
import app.configure2.DeviceNameFragment
import app.configure2.ViewAction
import app.settings.ConfigurableDevicePresenter
import app.dfu.DfuStateRelay
import dfu.HttpManager
import io.reactivex.Single
import location.LocationProvider
import location.LocationResult
import location.LocationWithoutCity
import location.CityLookupSingle
import logging.Logger2
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.ExportImportConfiguration
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.replaceParameter
import net.grandcentrix.upbsdk.internal.bluetooth.BluetoothManager
import net.grandcentrix.upbsdk.internal.bluetooth.DiscoveryManager
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import app.pager.DevicePresenter
import app.ui.timepicker.TimePickerDialogFragment
import app.ui.timepicker.TimedOnDurationPresenter

/**
 * Runs one of several callbacks, chosen by [caseId], on the captured [receiver].
 */
@Suppress("UNCHECKED_CAST")
class DispatchFunction(
    val caseId: Int,
    val receiver: Any?
) : (Any?) -> Any? {

    /**
     * The when expression is the return value. Branches ending in Unit return Unit, the rest
     * return whatever their call yields, and any caseId outside 0 to 16 falls to the last branch.
     */
    override operator fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            val device = p1 as ConfigurableDevice
            (receiver as SensorTagPresenter).device = device
            Unit
        }
        1 -> {
            val device = p1 as ConfigurableDevice
            (receiver as ConfigurableDevicePresenter<*>).device = device
            Unit
        }
        
        2 -> {

            val device = p1 as ConfigurableDevice
            val presenter = receiver as DevicePresenter<*>
            // The work is deferred by 100 ms on the presenter's own handler instead of running
            // inline. The TaskRunnable carries the presenter, its case number 1 and the device,
            // and it runs once the delay expires.
            presenter.handler.postDelayed(
                    TaskRunnable(presenter, 1, device),
                    100
            )
            Unit

        }
        3 -> {
            val store = receiver as HttpManager
            // The running transfer is aborted before the listener is unregistered. When no
            // controller is set, the ?. skips the abort and only the unregistering happens.
            store.controller?.abort()
            Logger2.d("unregister DFU service")
            DfuServiceListenerHelper.unregisterProgressListener(
                    store.context,
                    store.progressTracker
            )
            Unit

        }
        4 -> {
            val o = p1 as LocationResult
            val f = receiver as LocationProvider
            // Only results without a city pass through the geocoder source, subscribed on the
            // provider's scheduler; any other result is wrapped with Single.just unchanged.
            if (o is LocationWithoutCity) {
                val g = f.geocoder
                val i = CityLookupSingle(o, g)
                i.subscribeOn(f.scheduler)
            } else {
                Single.just(o)
            }

        }
        5 -> {
            val o = p1 as Device
            val presenter = receiver as BaseDevicePresenter<*>
            // The device is loaded first so the render that follows sees it. The branch's value is
            // whatever dispatchRender returns.
            presenter.onLoadDevice(o)
            presenter.dispatchRender()

        }
        6 -> {
            val o = p1 as Parameter
            val presenter = receiver as SubParameterDetailPresenter

            val configurableDevice = presenter.configurableDevice
            // When no configurable device is held, the parameter is dropped and nothing is
            // updated.
            configurableDevice?.let {
                // updateDevice receives the device returned by replaceParameter, not the held
                // reference.
                val copyDevice = configurableDevice.replaceParameter(o)
                presenter.updateDevice(copyDevice)
            }
            Unit

        }
        // The static handler's result is returned as is.
        7 -> ConstantLightPresenter.onParameterChanged(
                receiver as ConstantLightPresenter,
                p1 as Parameter
        )
        // Every list item except the city entry is rendered as a plain list item.
        8 -> (p1 as View).let { view ->
                if (view is ListItemView && view.id != (receiver as TimerSchedulingActivity).listViewCity.id) ListItemRenderer(view) else null
        }
        9 -> {

            val o = p1 as ExportImportConfiguration
            val presenter = receiver as ExportSettingsPresenter
            val v = o.devices

            // hasDevices is true exactly when the configuration lists at least one device, and it
            // is set before the render so the render sees it.
            presenter.hasDevices = !v.isEmpty()
            presenter.dispatchRender()
            Unit

        }
        10 -> {
            // The receiver is itself a callback. It is given the text as a String, not the
            // Editable.
            val editable = p1 as Editable
            (receiver as (Any?) -> Any?).invoke(editable.toString())
            Unit
        }
        11 -> {
            val fragment = receiver as TimePickerDialogFragment
            val p = fragment.presenter as TimedOnDurationPresenter
            val currentValue = p.selectedValue

            val parameter = p.parameter
            // The picked value is scaled by the parameter's step size: stepSize 5 and
            // selectedValue 3 give 15. The string part of the old value is carried over unchanged.
            val newValue = parameter.stepSize * currentValue

            val paramValue = ParameterValue(parameter.value.stringValue, newValue)

            val copy = p.parameter.copy(value = paramValue)

            // The listener is reached through the presenter's view, cast back to the fragment
            // type. It receives the copied parameter, not p.parameter.
            val view = p.viewOrThrow as TimePickerDialogFragment
            view.durationListener.onDurationPicked(copy)
            Unit

        }
        // The connection and the Long are forwarded, and the branch returns whatever
        // startNotificationSetup returns.
        12 -> BluetoothManager.startNotificationSetup(
                receiver as RxBleConnection,
                p1 as Long
        )
        13 -> DiscoveryManager.handleScanResult(
                receiver as DiscoveryManager,
                p1 as ScanResult
        )
        14 -> {
            val pin = p1 as Editable?
            val fragment = receiver as ConflictDialogFragment
            val p = fragment.presenter as ConflictPinPresenter
            // A null Editable gives an empty PIN, so lastPin always holds a String before action 5
            // is sent.
            var pinCode = ""
            if (pin != null) pinCode = pin.toString()
            p.lastPin = pinCode
            p.sendToView(PresenterAction(5, p))
            Unit
        }
        15 -> BaseCopyPresenter.storeConfigurableDevice(
                receiver as BaseCopyPresenter<*>,
                p1 as ConfigurableDevice
        )
        16 -> {

            val editable = p1 as Editable?
            val fragment = receiver as DeviceNameFragment
            val p = fragment.presenter as ConfigurePresenter
            val name = editable.toString()
            p.timerName = name

            // collect every character outside the ASCII range
            val builder = StringBuilder()
            for (ch in name) {
                // Example: the name "Küche" leaves illegal as "ü", while "Kitchen" leaves it
                // empty.
                if (ch < '\u0000' || ch > '\u007f') {
                    builder.append(ch)
                }
            }
            val illegal = builder.toString()
            p.illegalChars = illegal
            // Any illegal character selects action 0 and leaves remainingSeconds untouched.
            // Otherwise remainingSeconds is 30 minus the UTF-8 byte length and action 1 is sent.
            // Only ASCII names reach that branch, so bytes equal characters: "Kitchen" gives 30 -
            // 7 = 23, and a 35-character name gives -5.
            val action: ViewAction =
                    if (illegal.isNotEmpty())
                        ViewAction(p, 0)
                    else {
                        val bytes: ByteArray = name.toByteArray(Charsets.UTF_8)
                        p.remainingSeconds = 30 - bytes.size

                        ViewAction(p, 1)
                    }
            p.sendToView(action)
            Unit

        }
        else -> {
            // This branch handles every caseId not matched above, negative ones included.
            val device = p1 as ConfigurableDevice
            (receiver as ConfigurePresenter).configDevice = device
            Unit
        }
    }
}
