/*
 * Binds one widget, or one list of widgets, from three captured objects, with the branch fixed by
 * caseIndex when the object is built. invoke casts the receiver and the captured fields to the
 * types that branch needs, then hands them to one private binder. The three constructors store the
 * same three fields and differ only in argument order, so the creator must put each object in the
 * slot that the chosen branch reads. Most binders set an icon id first and then the state values,
 * often calling markChanged before an assignment. List binders append widgets in the order they
 * are shown.
 */
package app.binding

import androidx.activity.FirmwareScreenState
import app.bluetooth.BluetoothAvailability
import app.device.DevicePresenter
import app.configure.device.DeviceConfigPresenter as LinkedDevicesPresenter
import app.pager.PageKind
import app.prefs.ActionButtonState
import app.prefs.BluetoothState
import app.prefs.ButtonState
import app.prefs.ImageState
import app.prefs.ListState
import app.prefs.TextState
import app.prefs.TitleState
import app.prefs.ValueState
import app.prefs.ViewUtils
import app.resources.ResourceContext
import app.text.TextJoiner
import app.widget.CheckableWidget
import app.widget.FieldWidget
import app.widget.IntReceiver
import app.widget.ListItemPreferenceWithValue
import app.widget.WidgetList
import de.priverex.upb.R
import de.priverex.upb.additionalfunctions.AdditionalFunctionsPresenter
import de.priverex.upb.configure.BaseDevicePresenter
import de.priverex.upb.configure.ConfigurePresenter
import de.priverex.upb.configure.copy.parameter.CopyParameterPresenter
import de.priverex.upb.configure.parameter.detail.checkable.CheckablePresenter
import de.priverex.upb.configure.sensor.SensorConfigurePresenter
import de.priverex.upb.configure.timer.AstroTimerPresenter
import de.priverex.upb.detail.blinds.BlindsPresenter
import de.priverex.upb.detail.blinds.BlindsWidgetBuilder
import de.priverex.upb.detail.blinds.CircularSeekBarBuilder
import de.priverex.upb.detail.blinds.IncrementWidgetBuilder
import de.priverex.upb.detail.blinds.PercentTextBuilder
import de.priverex.upb.detail.dimmer.DimmerPresenter
import de.priverex.upb.detail.dimmer.DimmerSeekBarBinder
import de.priverex.upb.detail.dimmer.DimmerWidgetBinder
import de.priverex.upb.detail.switches.SwitchPresenter
import java.util.concurrent.TimeUnit
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ActionType
import net.grandcentrix.libupb.AstroMode
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterType
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.blindsParam
import net.grandcentrix.upbsdk.ext.blindsPosition
import net.grandcentrix.upbsdk.ext.slatsParam
import net.grandcentrix.upbsdk.ext.slatsPosition
import net.grandcentrix.upbsdk.ext.dimParam
import net.grandcentrix.upbsdk.ext.dimValue
import net.grandcentrix.upbsdk.ext.parameterMap
import net.grandcentrix.upbsdk.ext.convertValueToDecimal
import net.grandcentrix.upbsdk.ext.convertValueToDecimalPercentage
import net.grandcentrix.upbsdk.helper.PresetAction

// Widget builder lambda; caseIndex selects which widgets are configured
// from the captured values.
class WidgetBindingLambda : (Any?) -> Any? {
    /**
     * Selects the branch in invoke. Values 0 through 12 each have their own binder, and any other
     * value falls through to the switch action button.
     */
    @JvmField
    val caseIndex: Int
    /**
     * The captured fields are untyped, and each branch decides which one it reads as which type.
     * Case 0 reads capturedContext as a ResourceContext, while case 3 reads it as a Parameter.
     */
    @JvmField
    val capturedFirst: Any?
    @JvmField
    val capturedSecond: Any?
    @JvmField
    val capturedContext: Any?

    constructor(first: Any?, second: Any?, context: ResourceContext?, caseIndex: Int) {
        // Stores the arguments in the order first, second, context. An object in the wrong slot is
        // not caught here; it only fails later as a ClassCastException inside invoke.
        this.caseIndex = caseIndex
        capturedFirst = first
        capturedSecond = second
        capturedContext = context
    }

    /**
     * Takes the context first. The stored fields are the same as with the other constructors; only
     * the argument positions change.
     */
    constructor(context: Any?, first: Any?, second: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        capturedContext = context
        capturedFirst = first
        capturedSecond = second
    }

    // The flag only distinguishes this argument order from the others.
    constructor(first: Any?, context: Any?, second: Any?, caseIndex: Int, flag: Boolean) {
        // The flag argument is not stored or read anywhere in the class.
        this.caseIndex = caseIndex
        capturedFirst = first
        capturedContext = context
        capturedSecond = second
    }

    /**
     * Each cast throws ClassCastException when a value does not have the type its branch expects.
     * Only case 8 casts to a nullable type, so a null selection passes there. Case 7 is the one
     * branch that returns a result other than Unit.
     */
    override fun invoke(receiver: Any?): Any? = when (caseIndex) {
        // Case 0 reads the captured values in the order first, second, context.
        0 -> bindSchedulerButton(receiver as ListItemPreferenceWithValue, capturedFirst as Action, capturedSecond as DeviceConfigPresenter, capturedContext as ResourceContext)
        1 -> bindLinkedDevicesButton(receiver as ListItemPreferenceWithValue, capturedFirst as LinkedDevicesPresenter, capturedSecond as ConfigurableDevice, capturedContext as ResourceContext)
        2 -> bindTimedActionText(receiver as FieldWidget, capturedFirst as DevicePresenter, capturedSecond as Device, capturedContext as ResourceContext)
        // Case 3 reads capturedContext as the Parameter, capturedFirst as the selected enum value
        // and capturedSecond as the presenter.
        3 -> bindFunctionSelection(receiver as ValueState, capturedContext as Parameter, capturedFirst as ParameterEnumValue, capturedSecond as AdditionalFunctionsPresenter)
        4 -> bindTimedOnDuration(receiver as TextState, capturedFirst as Parameter, capturedSecond as AdditionalFunctionsPresenter, capturedContext as ResourceContext)
        5 -> bindDeviceText(capturedFirst as BaseDevicePresenter<*>, capturedContext as ResourceContext, capturedSecond as Device, receiver as FieldWidget)
        6 -> bindConfigureWidgets(receiver as WidgetList, capturedFirst as ConfigurePresenter, capturedContext as ResourceContext, capturedSecond as ConfigurableDevice)
        // Case 7 binds no widget. Its receiver is a PresetAction, and the result of
        // applyPresetAction is returned to the caller.
        7 -> applyPreset(capturedSecond as String, receiver as PresetAction, capturedContext as CopyParameterPresenter, capturedFirst as UpbSdk)
        // A null capturedSecond is allowed here and becomes a selection with no current value.
        8 -> bindCheckableWidgets(receiver as WidgetList, capturedContext as CheckablePresenter, capturedFirst as List<*>, capturedSecond as ParameterEnumValue?)
        9 -> bindSensorWidgets(receiver as WidgetList, capturedContext as ResourceContext, capturedFirst as SensorConfigurePresenter, capturedSecond as String)
        10 -> bindAstroMode(receiver as TextState, capturedContext as ResourceContext, capturedFirst as AstroMode, capturedSecond as AstroTimerPresenter)
        11 -> bindBlindsWidgets(receiver as WidgetList, capturedFirst as Device, capturedSecond as BlindsPresenter, capturedContext as ResourceContext)
        12 -> bindDimmerWidgets(receiver as WidgetList, capturedFirst as Device, capturedSecond as DimmerPresenter, capturedContext as ResourceContext)
        else -> bindSwitchActionButton(receiver as ActionButtonState, capturedContext as SwitchPresenter, capturedSecond as Device, capturedFirst as Action)
    }

    /**
     * Sets the icon and the scheduler label, enables the item exactly when action.isEnabled is
     * true, and routes clicks to presenter.scheduleAction.
     */
    private fun bindSchedulerButton(widget: ListItemPreferenceWithValue, action: Action, presenter: DeviceConfigPresenter, resources: ResourceContext) {
        widget.setIcon(R.id.config_reset_bondings)
        widget.setText(resources.getString(R.string.scheduler))
        widget.setEnabled(action.isEnabled)
        widget.setListener(presenter.scheduleAction)
    }

    private fun bindLinkedDevicesButton(listItem: ListItemPreferenceWithValue, presenter: LinkedDevicesPresenter, device: ConfigurableDevice, resources: ResourceContext) {
        listItem.setIcon(R.drawable.icon_link)
        // Enabled only when at least one of pendingWidgets or widgets is non-empty and the device
        // type is not UNKNOWN. For example, if both lists are empty, the item is disabled whatever
        // the type is.
        listItem.setEnabled(!(presenter.pendingWidgets.isEmpty() && presenter.widgets.isEmpty()) && !(device.type == DeviceType.UNKNOWN))
        listItem.setText(resources.getString(R.string.linked_devices))
        listItem.setListener(presenter.scheduleAction)
    }

    /**
     * Builds a single header line: the timed-action state, optionally joined with the name of the
     * selected advanced function. If the mode parameter is absent, the text stays empty.
     */
    private fun bindTimedActionText(headerLine: FieldWidget, presenter: DevicePresenter, device: Device, resources: ResourceContext) {
        var text = ""
        headerLine.setIcon(R.id.detail_timed_action)
        val modeParameter = device.parameterMap[ParameterId.MD_TIMED_ACTION_MODE_ENABLE]
        if (modeParameter != null) {
            // The mode counts as on only when its value equals the parameter's maxValue. Any other
            // value shows the off text.
            if (modeParameter.value.intValue == modeParameter.maxValue) {
                val durationParameter = device.parameterMap[ParameterId.MD_TIMED_ACTION_DURATION]
                // If the mode is on but the duration parameter is missing, text stays empty, and
                // the summary format below wraps an empty string.
                if (durationParameter != null) {
                    // Divisor that turns the raw duration value into minutes
                    presenter.durationDivisor = when (durationParameter.type) {
                        // The divisor is written to the presenter, not to a local variable, so it
                        // remains set there after this call returns.
                        ParameterType.TIME_SECONDS -> 60
                        ParameterType.TIME_100_MILLISECONDS -> 600
                        ParameterType.TIME_MILLISECONDS -> 60000
                        else -> 1
                    }
                    // Integer division drops leftover seconds. A TIME_SECONDS value of 5430 gives
                    // 5430 / 60 = 90 minutes, which splits into 1 hour and 30 minutes.
                    val totalMinutes = (durationParameter.value.intValue / presenter.durationDivisor).toLong()
                    val hours = totalMinutes / TimeUnit.HOURS.toMinutes(1L)
                    val minutes = totalMinutes % TimeUnit.HOURS.toMinutes(1L)
                    // When hours is zero, only minutes are formatted. For example, 45 total
                    // minutes picks the minutes-only string with 45.
                    text = if (hours != 0L) {
                        resources.getString(R.string.timed_action_hours_minutes, hours, minutes)
                    } else {
                        resources.getString(R.string.timed_action_minutes, minutes)
                    }
                }
            } else {
                text = resources.getString(R.string.timed_action_off)
            }
            // The summary format is applied after the branch, so it wraps the on text and the off
            // text alike.
            text = resources.getString(R.string.timed_action_summary, text)
            val functionsParameter = device.parameterMap[ParameterId.MD_ADVANCED_FUNCTIONS_MODE]
            if (functionsParameter != null) {
                val intValue = functionsParameter.value.intValue
                // Looks for the enum entry whose value equals the current raw value. If no entry
                // matches, no function name is appended.
                val selectedFunction = functionsParameter.enumValues.firstOrNull { it.value == intValue }
                if (selectedFunction != null) {
                    text = TextJoiner.join(text, presenter.localizationService.localize(selectedFunction.localizationKey))
                }
            }
        }
        // The text is set even when it is empty, so the header always receives a value.
        headerLine.setText(text)
    }

    /**
     * Offers every enum value of the parameter and marks the captured one as current. The value is
     * flagged with markChanged before the listener is attached.
     */
    private fun bindFunctionSelection(state: ValueState, parameter: Parameter, value: ParameterEnumValue, presenter: AdditionalFunctionsPresenter) {
        state.setIcon(R.id.additional_functions_configuration_recycler_view)
        state.setItems(parameter.enumValues)
        state.value = value
        state.markChanged()
        state.listener = presenter.enumValueListener
    }

    private fun bindTimedOnDuration(state: TextState, parameter: Parameter, presenter: AdditionalFunctionsPresenter, resources: ResourceContext) {
        state.setIcon(R.id.additional_functions_duration)
        // Minutes are the raw value divided by presenter.stepSize, using integer division. A value
        // of 150 with stepSize 1 is 150 minutes, which is 2 hours 30 minutes and picks the
        // hours-and-minutes string.
        val totalMinutes = (parameter.value.intValue / presenter.stepSize).toLong()
        val hours = TimeUnit.HOURS.toMinutes(1L)
        val minutes = totalMinutes % hours
        val hourCount = totalMinutes / hours
        state.text = (
            when {
                hourCount == 0L -> resources.getString(R.string.teach_in_devicedetails_manual_minute_only, minutes)
                minutes == 0L -> resources.getString(R.string.teach_in_devicedetails_manual_hour_only, hourCount)
                else -> resources.getString(R.string.teach_in_devicedetails_manual_hours, hourCount, minutes)
            }
        )
        // Each bind installs a new lambda, and a tap on it asks the presenter to render again.
        state.action = { presenter.renderTrigger() }
        // Whether the duration can be edited follows presenter.useMaxValue.
        state.setEnabled(presenter.useMaxValue)
    }

    private fun bindDeviceText(presenter: BaseDevicePresenter<*>, resources: ResourceContext, device: Device, widget: FieldWidget) {
        // Delegates to the helper on BaseDevicePresenter with the same four values.
        BaseDevicePresenter.bindDeviceText(presenter, resources, device, widget)
    }

    /**
     * Appends, in display order: progress, update item, connection icon, subtitle, Bluetooth, tabs
     * and pager.
     */
    private fun bindConfigureWidgets(widgetList: WidgetList, presenter: ConfigurePresenter, resources: ResourceContext, device: ConfigurableDevice) {
        val topSpacer = IntReceiver()
        topSpacer.setIcon(R.id.configure_progress)
        topSpacer.setVisible(true)
        widgetList.addElement(topSpacer)
        val deviceInfoState = ListItemPreferenceWithValue()
        deviceInfoState.setIcon(R.id.action_update)
        // The update item is enabled only once the presenter holds a configurable device.
        deviceInfoState.setEnabled(presenter.configurableDevice != null)
        widgetList.addElement(deviceInfoState)
        val statusDrawable = if (presenter.connected) R.drawable.status_connected else R.drawable.status_disconnected
        val statusIcon = ImageState()
        statusIcon.setIcon(R.id.imageConnectionState)
        statusIcon.setDrawable(statusDrawable)
        widgetList.addElement(statusIcon)
        val connected = presenter.connected
        // There are three subtitles. A connected real device shows its name, and a disconnected
        // real device shows the disconnected text. A demo device always shows the dummy text,
        // whether connected or not.
        val labelText = if (connected && !presenter.demoDevice) {
            resources.getString(R.string.configure_subtitle_connected_with_name, device.name)
        } else {
            if (!connected && !presenter.demoDevice) {
                resources.getString(R.string.configure_subtitle_disconnected)
            } else {
                resources.getString(R.string.configure_subtitle_dummy_connected)
            }
        }
        val subtitleWidget = FieldWidget()
        subtitleWidget.setIcon(R.id.configure_subtitle)
        subtitleWidget.setText(labelText)
        widgetList.addElement(subtitleWidget)
        val bluetoothState = BluetoothState()
        // The state starts at POSSIBLE. The presenter's availability is assigned after
        // markChanged, so the final value is flagged as a change.
        bluetoothState.availability = BluetoothAvailability.POSSIBLE
        bluetoothState.setIcon(R.id.includeBluetooth)
        val availability = presenter.bluetoothState
        bluetoothState.markChanged()
        bluetoothState.availability = availability
        widgetList.addElement(bluetoothState)
        val separator = IntReceiver()
        separator.setIcon(R.id.vp_tabs)
        widgetList.addElement(separator)
        // A timer needs a scheduler and a type other than IMPULSE or UNKNOWN. hasTimer decides
        // whether the TIMER page sits between CONTROL and PARAMETER.
        val hasTimer = device.scheduler != null && device.type != DeviceType.IMPULSE && device.type != DeviceType.UNKNOWN

        val pages = if (hasTimer) {
            listOf(PageKind.CONTROL, PageKind.TIMER, PageKind.PARAMETER)
        } else {
            listOf(PageKind.CONTROL, PageKind.PARAMETER)
        }

        // Open on the timer page once when a timer is available
        if (!presenter.isLocalOnly && presenter.created && hasTimer) {
            // Clearing created means the jump happens only on the first bind after creation. On
            // later binds, tickCount keeps whatever value it has.
            presenter.created = false
            val timerIndex = pages.indexOf(PageKind.TIMER)
            // In the three-page list TIMER is at index 1, so tickCount becomes 1. The fallback to
            // 0 applies only if TIMER is not found, which cannot happen while hasTimer is true.
            presenter.tickCount = if (timerIndex > -1) timerIndex else 0
        }
        // The list state is first reset to a blank title, no items and index -1. Each real value
        // is then assigned after a markChanged call.
        val listState = ListState()
        listState.title = ""
        listState.items = emptyList()
        listState.selectedIndex = -1
        listState.setIcon(R.id.view_pager)
        val deviceUid = presenter.deviceUid
        listState.markChanged()
        listState.title = deviceUid
        listState.markChanged()
        listState.items = pages
        val selectedIndex = presenter.tickCount
        listState.markChanged()
        // The selected index comes from presenter.tickCount and indexes into pages, so it must
        // stay within that list's size.
        listState.selectedIndex = selectedIndex
        listState.markChanged()
        listState.action = presenter.countListener
        widgetList.addElement(listState)
    }

    private fun applyPreset(deviceUid: String, presetAction: PresetAction, copyPresenter: CopyParameterPresenter, sdk: UpbSdk): Any? {
        // Whatever applyPresetAction yields is passed back through invoke.
        return CopyParameterPresenter.applyPresetAction(copyPresenter, sdk, deviceUid, presetAction)
    }

    /**
     * Appends a localized toolbar title, the device UID and the selectable value list, in that
     * order.
     */
    private fun bindCheckableWidgets(widgetList: WidgetList, checkablePresenter: CheckablePresenter, parameters: List<*>, selectedValue: ParameterEnumValue?) {
        val titleState = TitleState()
        titleState.setIcon(R.id.toolbar)
        val localizationKey = checkablePresenter.parameter.localizationKey
        titleState.title = checkablePresenter.localizationService.localize(localizationKey)
        widgetList.addElement(titleState)
        val deviceUidState = FieldWidget()
        deviceUidState.setIcon(R.drawable.icon_device)
        deviceUidState.setText(checkablePresenter.deviceUid)
        widgetList.addElement(deviceUidState)
        // The items must arrive as an ArrayList; any other List implementation fails this cast.
        val items = parameters as ArrayList<*>
        val valueState = ValueState()
        valueState.setIcon(R.id.recyclerview)
        valueState.setItems(items)
        // selectedValue may be null, in which case no item is marked as current.
        valueState.value = selectedValue
        valueState.setListener(checkablePresenter.listener)
        widgetList.addElement(valueState)
    }

    /**
     * Appends a title, the save item, a divider and the MAC address row, in that order.
     */
    private fun bindSensorWidgets(widgetList: WidgetList, resources: ResourceContext, presenter: SensorConfigurePresenter, macAddress: String) {
        val titleState = TitleState()
        titleState.setIcon(R.id.toolbar)
        titleState.title = resources.getString(R.string.sensor_subtitle)
        widgetList.addElement(titleState)
        val devicePopup = ListItemPreferenceWithValue()
        devicePopup.setIcon(R.id.saveSensor)
        // The save item is added in every case but shown only once comboReady is set.
        devicePopup.setEnabled(presenter.comboReady)
        widgetList.addElement(devicePopup)

        val divider = IntReceiver()
        divider.setIcon(R.id.sensor_divider)
        widgetList.addElement(divider)

        val macAddressState = CheckableWidget()
        macAddressState.setIcon(R.id.sensor_mac_address)
        // The MAC address passed in becomes the row's label. presenter.updateHandler is attached
        // as the listener after markChanged.
        macAddressState.setLabel(macAddress)
        val listener = presenter.updateHandler
        macAddressState.markChanged()
        macAddressState.listener = listener

        widgetList.addElement(macAddressState)
    }

    private fun bindAstroMode(state: TextState, resources: ResourceContext, mode: AstroMode, presenter: AstroTimerPresenter) {
        state.setIcon(R.drawable.icon_auto_off_delay)
        // If isEarliestMode is true for the mode, the "timer to" string is shown. Any other mode
        // shows the "timer from" string.
        state.text = resources.getString(if (FirmwareScreenState.isEarliestMode(mode)) R.string.manual_start_mode_timer_to else R.string.manual_start_mode_timer_from)
        // The presenter's onModeChanged handler is attached as the tap action.
        state.action = presenter.onModeChanged
    }

    /**
     * Appends the header, then the blinds dial, percent text and two step widgets, then one item
     * per device action. Slat controls come last, and only when the device has them.
     */
    private fun bindBlindsWidgets(widgetList: WidgetList, device: Device, presenter: BlindsPresenter, resources: ResourceContext) {
        ViewUtils.addHeader(widgetList, WidgetBinder(device, 10, presenter))
        val blindsParam = device.blindsParam
        // While blindsOverride is set, the presenter's stored value is shown instead of the
        // device's reported position.
        val blindsValue = if (presenter.blindsOverride) presenter.blindsValue else device.blindsPosition
        val blindsWritable = blindsParam != null && blindsParam.writeable
        // Without a blinds parameter, step, min and max are all 0.0 and the controls are not
        // writable.
        val blindsStep = if (blindsParam == null) {
            0.0f
        } else {
            blindsParam.convertValueToDecimalPercentage(blindsParam.stepSize)
        }
        val blindsMin = if (blindsParam == null) {
            0.0f
        } else {
            blindsParam.convertValueToDecimal(blindsParam.minValue)
        }
        val blindsMax = if (blindsParam == null) {
            0.0f
        } else {
            blindsParam.convertValueToDecimal(blindsParam.maxValue)
        }
        // The same builders are used for blinds and slats, and they are told apart only by the
        // trailing integer passed to each.
        ViewUtils.slider(widgetList, CircularSeekBarBuilder(presenter, blindsWritable, blindsValue, 0))
        ViewUtils.addValueText(widgetList, PercentTextBuilder(presenter, resources, blindsValue, 0))
        ViewUtils.sliderValue(widgetList, IncrementWidgetBuilder(presenter, blindsWritable, blindsValue, blindsMin, blindsMax, blindsStep, 2))
        ViewUtils.sliderValue(widgetList, IncrementWidgetBuilder(presenter, blindsWritable, blindsValue, blindsMin, blindsMax, blindsStep, 3))
        val presenterDevice = presenter.device
        if (presenterDevice != null) {
            val actions = presenterDevice.actions
            if (actions != null) {
                for (action in actions) {
                    // Each action item is enabled only when the action itself, the presenter's
                    // enabled flag and the connection are all true.
                    val actionEnabled = action.isEnabled && presenter.enabled && presenter.connected
                    ViewUtils.actionItem(widgetList, BlindsWidgetBuilder(action, actionEnabled, presenter, 0))
                }
            }
        }
        // Slat controls depend only on the parameter id being present in the map. If slatsParam is
        // still null, the values fall back to zero and the controls are not writable.
        if (device.parameterMap.containsKey(ParameterId.SB_ABS_SLATS_PERCENTAGE)) {
            val slatParam = device.slatsParam
            val slatValue = if (presenter.slatsOverride) presenter.slatsValue else device.slatsPosition
            val slatsWritable = slatParam != null && slatParam.writeable
            val slatsStep = if (slatParam == null) {
                0.0f
            } else {
                slatParam.convertValueToDecimalPercentage(slatParam.stepSize)
            }
            val slatsMin = if (slatParam == null) {
                0.0f
            } else {
                slatParam.convertValueToDecimal(slatParam.minValue)
            }
            val slatsMax = if (slatParam == null) {
                0.0f
            } else {
                slatParam.convertValueToDecimal(slatParam.maxValue)
            }
            ViewUtils.slider(widgetList, CircularSeekBarBuilder(presenter, slatsWritable, slatValue, 1))
            ViewUtils.sliderValue(widgetList, IncrementWidgetBuilder(presenter, slatsWritable, slatValue, slatsMin, slatsMax, slatsStep, 0))
            ViewUtils.sliderValue(widgetList, IncrementWidgetBuilder(presenter, slatsWritable, slatValue, slatsMin, slatsMax, slatsStep, 1))
        }
    }

    /**
     * Appends the header, dial, action items, on/off button, percent text and two step widgets, in
     * that order.
     */
    private fun bindDimmerWidgets(widgetList: WidgetList, device: Device, presenter: DimmerPresenter, resources: ResourceContext) {
        ViewUtils.addHeader(widgetList, WidgetBinder(device, 11, presenter))
        val dimParam = device.dimParam
        // While the dial is dragged, the presenter's last brightness is shown instead of the
        // device's dim value.
        val dimValue = if (presenter.isDragging) presenter.lastBrightness else device.dimValue
        val dimParameterValue = dimParam?.value
        // The light counts as off only when the raw value is exactly 0. A missing parameter or
        // value counts as on and shows the switch-on icon.
        val switchedOff = dimParameterValue != null && dimParameterValue.intValue == 0

        // Without a dim parameter, the dial and step widgets get a step of 0.0, a range from 0.0
        // to 0.0, and no write access.
        val writable = dimParam != null && dimParam.writeable
        val dimStepSize = if (dimParam != null) {
            dimParam.convertValueToDecimalPercentage(dimParam.stepSize)
        } else {
            0.0f
        }

        val minToUse = if (dimParam != null) {
            dimParam.convertValueToDecimal(dimParam.minValue)
        } else {
            0.0f
        }

        val maxToUse = if (dimParam != null) {
            dimParam.convertValueToDecimal(dimParam.maxValue)
        } else {
            0.0f
        }

        // The device's toggle action is read before any widget is built and later becomes the
        // on/off button's action.
        val toggleAction = device.toggleAction
        ViewUtils.slider(widgetList, DimmerSeekBarBinder(presenter, writable, minToUse, dimValue, maxToUse))

        val presenterDevice = presenter.device
        if (presenterDevice != null) {
            val actions = presenterDevice.actions
            if (actions != null) {
                for (action in actions) {
                    // Unlike the blinds items, no enabled flag is computed here. Each action goes
                    // to WidgetBinder together with the presenter.
                    ViewUtils.actionItem(widgetList, WidgetBinder(action, 12, presenter))
                }
            }
        }

        val onOffState = ButtonState()
        onOffState.setIcon(R.id.dimToggle)
        // The on/off button is enabled only when the presenter is enabled and connected.
        onOffState.setEnabled(presenter.enabled && presenter.connected)
        onOffState.markChanged()
        onOffState.action = toggleAction
        val switchDrawable = if (switchedOff) {
            R.drawable.icon_switchoff
        } else {
            R.drawable.icon_switchon
        }

        onOffState.markChanged()
        // The icon follows switchedOff, so a dim value of 0 shows the switch-off drawable.
        onOffState.imageRes = switchDrawable
        onOffState.markChanged()
        onOffState.actionClick = presenter.executeActionHandler
        widgetList.addElement(onOffState)

        // The percent text and both step widgets use the same dimValue as the dial, so they all
        // show the override while dragging.
        ViewUtils.addValueText(widgetList, PercentTextBuilder(presenter, resources, dimValue, 1))
        ViewUtils.sliderValue(widgetList, DimmerWidgetBinder(presenter, writable, dimValue, minToUse, maxToUse, dimStepSize, 0))
        ViewUtils.sliderValue(widgetList, DimmerWidgetBinder(presenter, writable, dimValue, minToUse, maxToUse, dimStepSize, 1))
    }

    private fun bindSwitchActionButton(state: ActionButtonState, presenter: SwitchPresenter, device: Device, action: Action) {
        // Only TURN_ON, TURN_OFF and AUTO are supported. Any other type throws
        // IllegalArgumentException before the state is changed.
        val icon = when (action.type) {
            ActionType.TURN_ON -> R.id.action_turn_on
            ActionType.TURN_OFF -> R.id.action_turn_off
            ActionType.AUTO -> R.id.action_auto
            else -> throw IllegalArgumentException("type " + action.type + " is not supported")
        }

        state.setIcon(icon)
        state.markChanged()
        state.action = action

        // Uses the same enable rule as the blinds action items: the action, the presenter and the
        // connection must all allow it.
        val enabled = action.isEnabled && presenter.enabled && presenter.connected
        state.setEnabled(enabled)
        state.markChanged()
        state.onClick = presenter.executeActionHandler
        // Long-press handlers are assigned only for SD_EXTENSION devices whose state is visible.
        // For any other device or a hidden state, they are not assigned here.
        if (state.visible && device.type == DeviceType.SD_EXTENSION) {
            state.markChanged()
            state.longpressBeginAction = presenter.longpressBegin
            state.markChanged()
            state.longpressReleaseAction = presenter.longpressRelease
        }
    }
}
