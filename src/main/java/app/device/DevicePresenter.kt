package app.device

import app.binding.WidgetBinder
import app.binding.WidgetBindingLambda
import app.prefs.RxPresenter
import app.resources.ResourceContext
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerDescriptions.registerTimerHandler
import app.widget.FieldWidget
import app.widget.ListItemPreferenceWithValue
import app.widget.WidgetList
import device.DeviceView
import device.FavoriteStateMessage
import io.reactivex.disposables.Disposable
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.Parameter
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.update
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo

/**
 * Presenter of a device's detail screen. It follows the device with sdk.getDetailDevice while a
 * view is attached, keeps the connection to it open, runs its actions and writes its parameters.
 * Subclasses accept their device type in [applyDevice] and add their widgets in [build].
 */
open class DevicePresenter(val deviceUid: String,
                           val sdk: UpbSdk,
                           val localizationService: LocalizationService
) : RxPresenter<DeviceView>() {

    var device: Device? = null

    var connected = false
    val isConnected: Boolean
        get() = connected

    /**
     * False while all Bluetooth connections are taken by other devices.
     */
    var connectionsAvailable = true
    val enabled: Boolean
        get() = connectionsAvailable

    var synced = true
    var demoDevice = false
    var favorite = false
    private var updateDialogShown = false

    /**
     * Divisor from the timed action duration to minutes, set while the timed action text is built.
     */
    var durationDivisor = 1

    var detailSubscription: Disposable? = null

    /**
     * Writes a parameter of the device last loaded; null until a device has loaded.
     */
    var parameterUpdater: ParameterUpdater? = null

    val executeActionHandler: (Action) -> Unit = { action -> registerTimerHandler(sdk.executeAction(action)) }

    /**
     * A step of an increment button: the parameter goes up or down by the operation
     * (Parameter.INCREASE or Parameter.DECREASE).
     */
    val updateIntParameter: (ParameterId, Int) -> Unit = { parameterId, operation ->
        parameterUpdater?.write(parameterId, operation)
    }
    val valueChangeListener = updateIntParameter

    val showAdditionalFunctionsAction: () -> Unit = {
        sendToView { view -> view.showAdditionalFunctions(deviceUid) }
    }

    override fun onAttachView(view: DeviceView) {
        super.onAttachView(view)

        // A null subscription counts as disposed, so the first attach always subscribes.
        if (detailSubscription?.isDisposed ?: true) {
            detailSubscription = sdk.getDetailDevice(deviceUid)
                    .subscribe(this::applyDevice, Throwable::printStackTrace)
        }
        disposeIn_onDetachView(sdk.bluetoothConnectionInfo
                .subscribe(this::applyConnectionInfo, Throwable::printStackTrace))
        device?.let { syncConnection(it) }
    }

    override fun onDetachView() {
        super.onDetachView()
        detailSubscription?.dispose()
    }

    /**
     * Takes a device the SDK reported. Overrides check the device type and call this for theirs.
     */
    open fun applyDevice(loadedDevice: Device) {
        device = loadedDevice
        connected = loadedDevice.status == ConnectionStatus.CONNECTED
        demoDevice = loadedDevice.isDemoDevice
        synced = !loadedDevice.isSynchronizing
        favorite = loadedDevice.isFavorite
        parameterUpdater = ParameterUpdater(loadedDevice, sdk)

        sendToView(FavoriteStateMessage(favorite))
        sendToView { view -> view.showIsSynchronizingLabel(loadedDevice.isSynchronizing) }
        // The update is offered once per screen.
        if (loadedDevice.isUpdateAvailable && !updateDialogShown) {
            updateDialogShown = true
            sendToView { view -> view.showUpdateAvailableDialog(loadedDevice.type) }
        }
        // syncConnection must follow the demoDevice update because it skips demo devices.
        syncConnection(loadedDevice)
        dispatchRender()
    }

    private fun applyConnectionInfo(info: BluetoothConnectionInfo) {
        // A connection this device holds counts, as does a free one.
        connectionsAvailable = info.list.containsKey(deviceUid) || info.list.size < info.maxConnections
        dispatchRender()
    }

    fun syncConnection(device: Device) {
        if (!demoDevice && isViewAttached) {
            val completable = when (device.status) {
                ConnectionStatus.AVAILABLE -> sdk.openConnection(deviceUid)
                ConnectionStatus.UNAVAILABLE -> sdk.closeConnection(deviceUid, device.mac)
                else -> return
            }
            registerTimerHandler(completable)
        }
    }

    /**
     * The rows every detail screen has: the additional functions, when the device offers them.
     */
    override fun build(context: ResourceContext): List<Any> {
        val device = device ?: return emptyList()
        val widgets = WidgetList()
        if (device.parameterMap.containsKey(ParameterId.MD_ADVANCED_FUNCTIONS_MODE)) {
            val item = ListItemPreferenceWithValue()
            WidgetBinder(context, 4, this).invoke(item)
            widgets.addElement(item)
        }
        return widgets
    }

    /**
     * The summary of the device's timed action.
     */
    fun buildDeviceActions(context: ResourceContext): List<Any> {
        val device = device ?: return emptyList()
        val widgets = WidgetList()
        if (device.parameterMap.containsKey(ParameterId.MD_ADVANCED_FUNCTIONS_MODE)) {
            val text = FieldWidget()
            WidgetBindingLambda(this, device, context, 2).invoke(text)
            widgets.addElement(text)
        }
        return widgets
    }

    /**
     * Writes parameters of [device]: a value 0..1, or a step by an operation.
     */
    class ParameterUpdater(private val device: Device, private val sdk: UpbSdk) {
        fun update(parameterId: ParameterId, value: Float) {
            write(parameterId, Parameter.UPDATE, value)
        }

        fun write(parameterId: ParameterId, operation: Int, value: Float = 0f) {
            registerTimerHandler(device.update(parameterId, operation, sdk, value))
        }
    }
}
