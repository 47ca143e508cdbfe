/*
 * Holds the device and the schedule time being edited, and turns them into the widget list for the
 * timer screen. onCreate subscribes to the device, and TimerCallback fills scheduleTime from that
 * result, so the widget list stays almost empty until a schedule time exists. Every change goes
 * through updateScheduleTime, which stores the value and calls dispatchRender. build puts together
 * a header, the general and config widgets, and then either a link to the switching function or
 * value widgets chosen by device type. The handler fields are fixed callback instances whose
 * indexes pick TimerCallback's and TimerDialogAction's branches, and the renderer overrides hand
 * them to the widgets.
 */
package de.priverex.upb.configure.timer

import app.device.DispatchRunnable
import android.support.v4.media.session.AppHelpers
import app.ui.callbacks.DeferredResultAction
import de.priverex.upb.R
import de.priverex.upb.configure.BaseDevicePresenter
import app.devicelist.ConfigWidgetAction
import app.prefs.ViewUtils
import app.schedule.ui.LocalizationService
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.libupb.Weekday
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.TimerIndex
import app.binding.WidgetBinder as SwitchWidgetAction
import app.functional.Transformer
import app.resources.ResourceContext as ResourceResolver
import app.widget.IntReceiver as Widget
import app.widget.WidgetList

class TimerPresenter(deviceUid: String, sdk: UpbSdk, val localizationService: LocalizationService, val timerIndex: TimerIndex, val isCreating: Boolean) : BaseDevicePresenter<TimerView>(deviceUid, sdk), TimerListRenderer {
    /**
     * Set by TimerCallback index 9 on every device emission, including null.
     */
    var configurableDevice: ConfigurableDevice? = null
    var scheduleTime: ScheduleTime? = null

    /**
     * Copied from the view on each attach.
     */
    var is24Hour: Boolean = false

    /**
     * Gives an empty set when there is no schedule time or it has no weekdays.
     */
    fun getWeekdays(): Set<Weekday> {
        val scheduleTime = scheduleTime
        return if (scheduleTime == null || scheduleTime.weekdays == null) {
            setOf()
        } else scheduleTime.weekdays.toSet()
    }

    fun updateScheduleTime(scheduleTime: ScheduleTime?) {
        this.scheduleTime = scheduleTime
        dispatchRender()
    }

    fun updateDevice2(device: ConfigurableDevice) {
        // Success goes to DispatchRunnable with 5; errors go to TimerCallback index 8, which logs
        // the error and sends TimerViewAction 3.
        sdk.updateDevice(device)
                .subscribe(DispatchRunnable(5, this), TimerCallback(this, 8))
    }

    override fun onAttachView(view: TimerView) {
        super.onAttachView(view)
        // viewOrThrow is read after super.onAttachView, so the view is already available here.
        is24Hour = viewOrThrow.is24HourFormat
        dispatchRender()
    }

    override fun build(context: ResourceResolver): List<Widget> {
        val w0 = WidgetList()
        ViewUtils.addHeader(w0, TimerWidgetBuilder2(this, context, 1))
        val weekdayFormatter = WeekdayFormatter(context)

        val time = scheduleTime
        // Without a schedule time, only the header is shown; otherwise the general screen comes
        // first, then the widgets added by ConfigWidgetAction.
        val w1: List<Widget> =
            if (time == null) listOf()
            else buildGeneralScreen(context) + WidgetList().also {
                ConfigWidgetAction(this, time, context, weekdayFormatter, 3).invoke(it)
            }
        val header = w0 + w1

        // sensors (and switch sensors on non-impulse devices) link to the switching function instead of timer values
        val showSwitchingFunction = when (device?.sensorType) {
            SensorType.RADAR, SensorType.TEMPERATURE -> true
            SensorType.SWITCH -> device?.type != DeviceType.IMPULSE
            else -> false
        }

        val w2: List<Widget> = if (showSwitchingFunction) {
            val widgets = WidgetList()
            val iconWidget = Widget()
            iconWidget.setIcon(R.id.timer_divider_switching_function)
            widgets.add(iconWidget)
            AppHelpers.addTextState(widgets, TimerWidgetBuilder2(this, context, 0))
            widgets
        } else {
            // DIMMER and SD_EXTENSION share builder type 0 and BLIND uses type 1, while SWITCH
            // uses SwitchWidgetAction; any other type adds no value widgets.
            when (deviceType) {
                DeviceType.DIMMER, DeviceType.SD_EXTENSION -> {
                    val current = scheduleTime
                    if (current == null) listOf()
                    else WidgetList().also { TimerWidgetBuilder(current, context, this, 0).invoke(it) }
                }
                DeviceType.BLIND -> {
                    val current = scheduleTime
                    if (current == null) listOf()
                    else WidgetList().also { TimerWidgetBuilder(current, context, this, 1).invoke(it) }
                }
                DeviceType.SWITCH -> {
                    val current = scheduleTime
                    if (current == null) listOf()
                    else WidgetList().also { SwitchWidgetAction(current, 9, this).invoke(it) }
                }
                else -> listOf()
            }
        }
        return header + w2
    }

    /**
     * The indexes match TimerCallback's branches, and each field is created once, so every render
     * reuses the same instances.
     */
    val onEnabledChanged = TimerCallback(this, 0)
    val onAltEnabledChanged = TimerCallback(this, 1)
    val onDimmerChanged = TimerCallback(this, 2)
    val onBlindChanged = TimerCallback(this, 3)
    val onSlatsChanged = TimerCallback(this, 4)
    val onSwitchChanged = TimerCallback(this, 5)
    val showMomentDialog = TimerDialogAction(this, deviceUid, 0)
    val deleteHandler = DeferredResultAction(15, this)
    val goToSwitchingFunction = TimerDialogAction(this, deviceUid, 1)

    /**
     * These getters return the stored instances, so widgets get the same listener on each build.
     */
    override val dimmingListener: Transformer get() = onDimmerChanged
    override val blindsListener: Transformer get() = onBlindChanged
    override val slatsListener: Transformer get() = onSlatsChanged
    override val displayFormat: Boolean get() = is24Hour
    override val clickListener: (Any?) -> Any? get() = showMomentDialog

    override fun onCreate() {
        super.onCreate()
        val disposable = sdk.getDevice(deviceUid)
                .subscribe(TimerCallback(this, 9), TimerCallback(this, 10))
        disposeIn_onDestroy(disposable)
    }
}
