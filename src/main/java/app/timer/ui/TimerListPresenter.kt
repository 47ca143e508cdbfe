/*
 * Builds the timer screen's widgets from the current device and its scheduler, and keeps a list of
 * cloneable timers that decides whether the clone button is enabled. When a view attaches, it
 * subscribes to the SDK's cloneable schedule timers. Each result goes through TimerUpdateAction
 * index 1, which stores it in timers and re-renders.
 */
package app.timer.ui

import android.os.Handler
import android.os.Looper
import app.binding.WidgetBinder
import app.bridge.FunctionAdapter
import app.bridge.SetupFunction
import app.resources.ResourceContext
import app.pager.DevicePresenter
import app.widget.IntReceiver as Widget
import app.widget.WidgetList
import app.schedule.ui.LocalizationService
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.isTimerCreationPossible
import net.grandcentrix.upbsdk.ext.sortedScheduleTimeGroups

class TimerListPresenter(deviceUid: String, sdk: UpbSdk, localizationService: LocalizationService) : DevicePresenter<TimerListView>(deviceUid, sdk, localizationService,
        Handler(Looper.getMainLooper())) {

    var timers: List<*> = emptyList<Any>()
    val timerAction = WidgetBinder(this, 3, deviceUid)
    val updateAction = TimerUpdateAction(this, 0)
    val presetAction = DeviceUidAction(this, deviceUid, 0)
    val cloneAction = DeviceUidAction(this, deviceUid, 1)

    override fun build(resourceContext: ResourceContext): List<Widget> {
        val pLocal = device ?: return emptyList()
        // Without a scheduler, as without a device, the screen is left empty.
        val scheduler = pLocal.scheduler ?: return emptyList()
        val canEdit = scheduler.sortedScheduleTimeGroups.isNotEmpty()
        val canTimerCreate = pLocal.isTimerCreationPossible()
        // Until the cloneable-timer subscription delivers a non-empty list, timers is empty and
        // cloning stays disabled even when creation is possible.
        val timerCloneEnabled = timers.isNotEmpty() && pLocal.isTimerCreationPossible()

        val builderType = WidgetListBuilder(resourceContext, canEdit, pLocal, scheduler, this, canTimerCreate, timerCloneEnabled)
        val list = WidgetList()
        builderType.invoke(list)

        return list
    }

    override fun onAttachView(view: TimerListView) {
        super.onAttachView(view)

        val cloneableTimers = sdk.findCloneableScheduleTimers(deviceUid)
        val disposable = cloneableTimers.subscribe(
                FunctionAdapter(TimerUpdateAction(this, 1), 18),
                FunctionAdapter(SetupFunction(10), 19))
        disposeIn_onDetachView(disposable)
    }
}
