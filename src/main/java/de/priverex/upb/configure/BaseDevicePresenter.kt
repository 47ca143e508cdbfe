/*
 * Loads a single device by its uid from the SDK once a view attaches, caches its status, name,
 * type, sensor type and demo flag, and builds a status text widget from that cached state. The
 * subscription is disposed when the view detaches. buildGeneralScreen and bindDeviceText depend on
 * onLoadDevice having run, because device stays null and the cached fields keep their defaults
 * until then.
 */
package de.priverex.upb.configure

import de.priverex.upb.R
import mvp.BaseView
import app.resources.ResourceContext
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.UpbSdk
import app.prefs.RxPresenter
import app.prefs.ViewUtils
import app.widget.FieldWidget
import app.widget.IntReceiver
import app.widget.WidgetList

abstract class BaseDevicePresenter<V : BaseView>(
        val deviceUid: String,
        val sdk: UpbSdk) : RxPresenter<V>()
{
    /**
     * Null until the first device emission arrives; while it is null, buildGeneralScreen returns
     * an empty list.
     */
    var device: Device? = null
    private var isDemoDevice = false

    private var connectionStatus = ConnectionStatus.UNAVAILABLE
    private var deviceName: String = ""
    var deviceType = DeviceType.UNKNOWN
    var sensorType = SensorType.TIMER

    override fun onAttachView(view: V)
    {
        super.onAttachView(view)

        // Errors are only printed, so a failed load leaves device null and the cached fields at
        // their defaults.
        val detailDeviceSubscription = sdk.getDetailDevice(deviceUid)
                .subscribe(this::onLoadDevice, Throwable::printStackTrace)

        disposeIn_onDetachView(detailDeviceSubscription)
    }

    /**
     * Subclass overrides that skip super leave device and every cached field unset.
     */
    open fun onLoadDevice(device: Device)
    {
        this.device = device
        // update state of view widgets
        connectionStatus = device.status
        deviceName = device.name
        deviceType = device.type
        sensorType = device.sensorType
        isDemoDevice = device.isDemoDevice
    }

    fun buildGeneralScreen(context: ResourceContext): List<IntReceiver>
    {
        val device = device ?: return emptyList()

        return WidgetList().apply {
            ViewUtils.text(this) {
                bindDeviceText(this@BaseDevicePresenter, context, device, it)
            }
        }
    }

    companion object
    {
        @JvmStatic
        fun bindDeviceText(presenter: BaseDevicePresenter<*>, context: ResourceContext, device: Device, text: FieldWidget)
        {
            text.setViewId(R.id.device_status)
            // The demo flag takes precedence over connection status. Only CONNECTED reports
            // success, and it uses the status of the passed device but the presenter's cached
            // deviceName. Every other status shows the searching text.
            val status = if (presenter.isDemoDevice)
            {
                context.getString(R.string.overview_demo_device)
            }
            else when (device.status)
            {
                ConnectionStatus.CONNECTED -> context.getString(R.string.device_status_connection_succeeded,
                        presenter.deviceName)
                else -> context.getString(R.string.status_searching)
            }
            text.setLabel(status)
        }
    }
}
