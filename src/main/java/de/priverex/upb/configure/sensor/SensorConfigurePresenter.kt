/*
 * Builds a device configuration screen in one of two modes held in sensorState: picking a MAC
 * address from the parameter's combo values, or typing one. onCreate subscribes to the SDK's
 * device stream, and SensorUpdateHandler index 1 stores each emission in configurableDevice.
 * updateState decides whether the input is complete. In selection mode it does this directly; in
 * creation mode an SDK validation emits a Boolean that handler index 2 writes into comboReady.
 * Both property setters re-render. sensorState is lateinit, so it must be assigned before build,
 * onAttachView or onBackPressed run.
 */
package de.priverex.upb.configure.sensor

import app.binding.WidgetBindingLambda
import app.confirm.ShowResultAction
import app.devicelist.ConfigWidgetAction
import app.resources.ResourceContext
import app.ui.callbacks.DeferredResultAction
import app.widget.IntReceiver
import app.widget.WidgetList
import de.priverex.upb.configure.BaseDevicePresenter
import de.priverex.upb.configure.ReceiverDispatcher
import de.priverex.upb.configure.parameter.subview.motionDetection.ActionCallback
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk

/**
 * Configures a UPB device.
 */
class SensorConfigurePresenter(deviceUID: String, sdk: UpbSdk) :
        BaseDevicePresenter<SensorView>(deviceUID, sdk) {

    /**
     * Each assignment, including the null passed from the device stream, triggers a render.
     */
    var configurableDevice: ConfigurableDevice? = null
    set(value) {
        field = value
        dispatchRender()
    }

    /**
     * Written by updateState in selection mode and by the validation result in creation mode;
     * every write re-renders.
     */
    var comboReady: Boolean = false
    set(value) {
        field = value
        dispatchRender()
    }

    /**
     * Reading it before the first assignment throws UninitializedPropertyAccessException.
     */
    lateinit var sensorState: SensorConfigureState

    override fun build(context: ResourceContext): List<IntReceiver> {
        val state = this.sensorState
        val general = buildGeneralScreen(context)
        // The section depends on the mode; any other SensorConfigureState subtype throws.
        val section = when(state) {
            is SelectionState -> {
                val comboValues = state.parameter.getComboValues()
                val builder = ConfigWidgetAction(comboValues, context, this,
                        state.selectedMacAddress, 2)
                WidgetList().also { builder.invoke(it) }
            }
            is CreationState   -> {
                val builder = WidgetBindingLambda(context, this,
                        state.enteredMacAddress, 9)
                WidgetList().also { builder.invoke(it) }
            }
            else               -> throw NoWhenBranchMatchedException()
        }
        // The general widgets always come first, followed by the mode section.
        return general + section
    }

    override fun onAttachView(view: SensorView) {
        super.onAttachView(view)
        updateState()
    }

    fun onBackPressed() {
        val state = this.sensorState
        val isSelection = state is SelectionState
        val parameter = if(isSelection) {
            (state as SelectionState).parameter
        } else if(state is CreationState) {
            state.parameter
        } else {
            throw NoWhenBranchMatchedException()
        }

        // && binds tighter than ||. Back therefore shows result 27 from selection mode, or from
        // creation mode when there are no combo values. From creation mode with combo values
        // ["A","B"], it switches to selection with "A" preselected.
        if (parameter.getComboValues().isEmpty() &&
                state is CreationState || isSelection) {
            sendToView(ShowResultAction(27))
        } else {
            this.sensorState = SelectionState(parameter,
                    parameter.getComboValues().getOrNull(0))
            dispatchRender()
            // Recomputes comboReady for the new selection.
            updateState()
        }
    }

    /**
     * A MAC address chosen from the list becomes the selection.
     */
    fun onItemClicked(macAddress: String) {
        ReceiverDispatcher(this, 3).invoke(macAddress)
    }

    /**
     * Loads device information.
     */
    override fun onCreate() {
        super.onCreate()

        // The first adapter is the onNext consumer and the second is the onError consumer; the
        // subscription lives until onDestroy.
        val deviceUpdates = sdk.getDevice(deviceUid)
        val disposable = deviceUpdates.subscribe(
                FunctionAdapter(SensorUpdateHandler(this, 1), 1),
                FunctionAdapter(ActionCallback(4), 2))
        disposeIn_onDestroy(disposable)
    }
    var subscriptions: DeferredResultAction? = DeferredResultAction(13, this)

    var updateHandler: SensorUpdateHandler? = SensorUpdateHandler(this, 0)

    /**
     * Determines whether the current input is complete; a typed MAC address
     * is validated by the SDK.
     */
    fun updateState() {
        val state = this.sensorState
        if (state is SelectionState) {
            val currentState = state

            // For example, combo values ["A"] with no selection give false; ["A"] with "A"
            // selected gives true.
            comboReady = !currentState.parameter.getComboValues().isEmpty() &&
                    currentState.selectedMacAddress != null
            dispatchRender()
        } else if (state is CreationState) {
            val currentState = state
            // The result arrives asynchronously, so comboReady keeps its old value until handler
            // index 2 receives the Boolean.
            val validation = sdk.validateMacAddress(currentState.enteredMacAddress)
            val disposable = validation.subscribe(
                    FunctionAdapter(SensorUpdateHandler(this, 2), 3),
                    FunctionAdapter(ActionCallback(5), 0))
            disposeIn_onDetachView(disposable)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        @JvmField
        val UNKNOWN_STATE_CODE = 0
    }
}
