/*
 * Backs the motion detection settings screen. When the device loads, the subgroups of its motion
 * detection group are stored, and storing them triggers a render. The build method reads the
 * sensor type and the PIR sensitivities from those groups to fill two PIR charts and a parameter
 * list. Edits made in that list replace the matching sub-parameter and push the device through
 * updateDevice. A back press resets the area test parameter and then closes the view, whether that
 * update succeeds or fails.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection

import app.bluetooth.BluetoothHelper
import de.priverex.upb.R
import de.priverex.upb.configure.parameter.subview.BaseLiveDataPresenter
import app.prefs.ParameterListState
import elements.PirChartState
import io.reactivex.Observable
import logging.Logger2
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.replaceSubParameter
import app.resources.ResourceContext
import app.widget.IntReceiver as Widget
import app.widget.WidgetList
import java.util.concurrent.TimeUnit

class MotionDetectionPresenter(
    deviceUid: String,
    sdk: UpbSdk,
    bluetoothHelper: BluetoothHelper
) : BaseLiveDataPresenter<MotionDetectionView>(deviceUid, sdk, bluetoothHelper) {

    /**
     * Every assignment re-renders, even when the new list is equal to the old one. The field is
     * written before dispatchRender so that build sees the new groups. The initial empty list does
     * not pass through this setter.
     */
    private var parameterGroupList: List<ParameterGroup> = listOf()
        set(value) {
            field = value
            dispatchRender()
        }

    override var enablePolling: Boolean = true

    override fun onCreate() {
        super.onCreate()

        // show the alert dialog shortly after the screen has been created
        Observable.timer(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // The timer can fire after the view has detached, so the dialog is only sent while
                // a view is attached. Timer errors go to the empty handler and are ignored.
                if (isViewAttached) {
                    sendToView { view -> view.showAlertDialog() }
                }
            }, { })
            .disposeIn_onDestroy()
    }

    override fun onLoadedConfigurableDevice(configurableDevice: ConfigurableDevice) {
        super.onLoadedConfigurableDevice(configurableDevice)

        // Loading throws InterruptedException when the device has no motion detection group or
        // that group has no subgroups. This happens after the base class has already handled the
        // device.
        parameterGroupList = configurableDevice.parameterMap
            .get(ParameterId.MD_GROUP_MOTION_DETECTION)
            ?.subGroups
            ?: throw InterruptedException("${ParameterId.MD_GROUP_MOTION_DETECTION} is not in parameter list")
    }

    override fun build(context: ResourceContext): List<Widget> {
        val valueA: Int
        val valueB: Int
        val valueC: Int
        val selectedSensor: Int
        val parameterGroupSize: Int

        // Without a device the screen gets no widgets at all, not even the general ones.
        val currentDevice = device ?: return listOf()

        // The sensor type picks which chart is selected: 2 selects the 360 chart and 1 selects the
        // 180 chart. A value of 0, used for any other sensor, selects neither.
        selectedSensor = when (currentDevice.sensorType) {
            SensorType.MOTION_DETECTOR_11, SensorType.MOTION_DETECTOR_22 -> 1
            SensorType.PRESENCE_DETECTOR -> 2
            else -> 0
        }

        // A missing parameter, or one without an int value, reads as 0.
        valueA = findParameter(ParameterId.MD_PIR_SENSITIVITY_A)?.value?.intValue ?: 0
        valueB = findParameter(ParameterId.MD_PIR_SENSITIVITY_B)?.value?.intValue ?: 0
        valueC = findParameter(ParameterId.MD_PIR_SENSITIVITY_C)?.value?.intValue ?: 0

        // Counts the groups that hold at least one parameter whose uid text contains
        // PIR_SENSITIVITY. With one group for A, one for B and one with neither, the count is 2.
        parameterGroupSize = parameterGroupList
            .filter { group ->
                group.parameters.any { it.uid.toString().contains("PIR_SENSITIVITY") }
            }
            .size

        // generate screen elements
        return buildGeneralScreen(context) + WidgetList().apply {
            // PIR Chart Representation
            addElement(PirChartState()
                .apply {
                    setIcon(R.id.pirChart360)
                    sensorType = selectedSensor
                    groupCount = parameterGroupSize
                    sensitivityA = valueA
                    sensitivityB = valueB
                    sensitivityC = valueC
                    isSelected = selectedSensor == 2
                })
            addElement(PirChartState()
                .apply {
                    // The 180 chart is given only sensitivities A and B, and it is explicitly
                    // enabled.
                    setIcon(R.id.pirChart180)
                    sensorType = selectedSensor
                    groupCount = parameterGroupSize
                    isEnabled = true
                    sensitivityA = valueA
                    sensitivityB = valueB
                    isSelected = selectedSensor == 1
                })
            addElement(ParameterListState()
                .apply {
                    setIcon(R.id.parameterList)
                    items = parameterGroupList
                    // The list passes Any, so an item that is not a Parameter throws here instead
                    // of reaching the device.
                    onClick = { changed -> parameterChanged(changed as Parameter) }
                })
        }
    }

    /**
     * The search first finds the group that contains the id, then the parameter within that group.
     * With duplicates, the first match in the earliest group wins.
     */
    private fun findParameter(parameterId: ParameterId): Parameter? {
        return parameterGroupList
            .find { parameterGroup -> parameterGroup.parameters.any { parameter -> parameter.uid == parameterId } }
            ?.parameters
            ?.find { parameter -> parameter.uid == parameterId }
    }

    private fun replaceSubParameter(newSubParameter: Parameter) {
        configurableDevice?.let { currentDevice ->
            currentDevice.replaceSubParameter(newSubParameter).let { newDevice ->
                updateDevice(newDevice)
            }
        }
    }

    fun onBackPressed() {
        val param = ParameterId.MD_DETECTION_AREA_TEST_ENABLE
        // A missing area test parameter throws IllegalStateException. A missing configurable
        // device returns early, so no update is sent and the view stays open.
        val currentParameter = findParameter(param) ?: error("Parameter $param must be available.")

        // the view is closed whether the update succeeds or fails
        sdk
            .updateDevice(
                configurableDevice
                    ?.replaceSubParameter(
                        currentParameter
                            .copy(value = ParameterValue("", 0))
                    )
                    ?: return
            )
            .subscribe(
                { sendToView { view -> view.finishAndReturn() } },
                { e ->
                    Logger2.error(e)
                    sendToView { view -> view.finishAndReturn() }
                }
            )
    }

    /**
     * Kept as a function value so that list clicks and onParameterChanged run the same replacement
     * path.
     */
    private val parameterChanged: (Parameter) -> Unit = { newParameter ->
        replaceSubParameter(newParameter)
    }

    /**
     * Static entry points that take the presenter explicitly and repeat the timer, back-press
     * error and list-click paths. The tick argument is never read.
     */
    companion object {
        /**
         * The alert timer's tick: the dialog is only sent while a view is attached.
         */
        @JvmStatic
        fun onTimerTick(presenter: MotionDetectionPresenter, tick: Long) {
            if (presenter.isViewAttached) {
                presenter.sendToView { view -> view.showAlertDialog() }
            }
        }

        /**
         * A failed area-test reset is logged and the view is closed all the same.
         */
        @JvmStatic
        fun onUpdateError(presenter: MotionDetectionPresenter, e: Throwable) {
            Logger2.error(e)
            presenter.sendToView { view -> view.finishAndReturn() }
        }

        @JvmStatic
        fun onParameterChanged(presenter: MotionDetectionPresenter, parameter: Parameter) =
            presenter.parameterChanged(parameter)

        /**
         * Closes the view, as after the area test was ended.
         */
        @JvmStatic
        fun requestFinish(presenter: MotionDetectionPresenter) =
            presenter.sendToView { view -> view.finishAndReturn() }
    }
}
