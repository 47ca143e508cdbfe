/*
 * Tracks which demo device model the user picked from a fixed list of nine and turns that
 * selection into a demo device. build binds the recycler view to the list and the current
 * selection. onItemSelected records a choice and re-renders. addSelectedDemoDevice needs a prior
 * selection, otherwise it only shows the view's no-selection message.
 */
package de.priverex.upb.pairing.type

import android.support.v4.media.session.AppHelpers
import app.binding.DeviceNavigationAction
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.UpbSdk
import app.prefs.RxPresenter
import app.resources.ResourceContext
import app.widget.WidgetList

/**
 * Presenter responsible for managing the [PairingTypeView].
 */
class DemoPresenter(val sdk: UpbSdk) : RxPresenter<PairingTypeView>() {

    /**
     * Stays null until a row is tapped.
     */
    var selectedModel: DemoDeviceModel? = null

    /**
     * Row order follows this list. BLIND appears only with TIMER and IMPULSE never with TIMER. The
     * adapter titles TIMER models through its else branches.
     */
    val supportedModels = listOf(
            DemoDeviceModel(
                    DeviceType.DIMMER,
                    SensorType.TIMER
            ),
            DemoDeviceModel(
                    DeviceType.BLIND,
                    SensorType.TIMER
            ),
            DemoDeviceModel(
                    DeviceType.SWITCH,
                    SensorType.TIMER
            ),
            DemoDeviceModel(
                    DeviceType.DIMMER,
                    SensorType.MOTION_DETECTOR_11
            ),
            DemoDeviceModel(
                    DeviceType.DIMMER,
                    SensorType.PRESENCE_DETECTOR
            ),
            DemoDeviceModel(
                    DeviceType.SWITCH,
                    SensorType.MOTION_DETECTOR_11
            ),
            DemoDeviceModel(
                    DeviceType.SWITCH,
                    SensorType.PRESENCE_DETECTOR
            ),
            DemoDeviceModel(
                    DeviceType.IMPULSE,
                    SensorType.MOTION_DETECTOR_11
            ),
            DemoDeviceModel(
                    DeviceType.IMPULSE,
                    SensorType.PRESENCE_DETECTOR
            )
    )

    fun onItemSelected(model: DemoDeviceModel) {
        selectedModel = model
        // The re-render pushes the new value into the list binding, so the check mark moves.
        dispatchRender()
    }

    /**
     * Adds the selected model as demo device and opens its configuration,
     * or tells the view that nothing is selected.
     */
    fun addSelectedDemoDevice() {
        val model = selectedModel
        if (model == null) {
            getViewOrThrow().showNoSelectedItemMessage()
        } else {
            val sensorType = model.sensorType
            val onError = ActionCallback(27)
            // On success the new device's uid goes to the view in a DeviceNavigationAction. Errors
            // go to the ActionCallback.
            val subscription = sdk.addDemoDevice(model.deviceType, sensorType)
                    .subscribe({ deviceUid -> sendToView(DeviceNavigationAction(deviceUid, 7)) }, { onError(it) })
            // Disposing on detach stops a result that arrives after the view has gone from
            // reaching it.
            disposeIn_onDetachView(subscription)
        }
    }

    override fun build(context: ResourceContext): List<Any> {
        val widgets = WidgetList()
        // A single widget ties the recyclerView id to supportedModels and the current selection,
        // and it is rebuilt on each render.
        AppHelpers.addValueState(widgets) {
            setViewId(R.id.recyclerView)
            setItems(supportedModels)
            value = selectedModel
        }
        return widgets
    }
}
