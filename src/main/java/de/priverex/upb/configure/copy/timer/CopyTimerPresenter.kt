/*
 * Drives the screen for copying timers to a device, keeping all state in the immutable screen
 * field. onCreate loads the cloneable timer groups from the SDK and stores either EmptyListScreen
 * or CopyTimerScreen, then requests a render. build turns the current screen into widgets. Item
 * clicks toggle timers in the selection. Save clones the selected timers onto the configurable
 * device and pushes it through the SDK, finishing the view on success or showing the
 * duplicate-timer dialog on failure.
 */
package de.priverex.upb.configure.copy.timer

import de.priverex.upb.R
import de.priverex.upb.configure.copy.BaseCopyPresenter
import listview.selectableListView
import logging.Logger
import net.grandcentrix.libupb.ParameterGroup
import net.grandcentrix.libupb.ScheduleTime
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.cloneTimer
import net.grandcentrix.upbsdk.helper.ConfigurationClone
import app.resources.ResourceContext
import app.schedule.ui.TimerDescriptions
import app.widget.IntReceiver
import widget.widgetList

class CopyTimerPresenter(deviceUid: String, sdk: UpbSdk) :
    BaseCopyPresenter<CopyTimerView>(deviceUid, sdk) {

    /**
     * Null until the timer list arrives; every change replaces the whole object and is followed by
     * dispatchRender.
     */
    private var screen: Screen? = null

    override fun build(context: ResourceContext): List<IntReceiver> {
        // Before loading, build returns an empty list, so not even the general part is shown.
        val screen = screen ?: return emptyList()
        val generalScreen = buildGeneralScreen(context)
        // The when is exhaustive because Screen is sealed, so a new Screen subclass needs a branch
        // here.
        val bottomPart = when (screen) {
            is CopyTimerScreen -> buildCopyConfigScreen(screen.list, screen.selectedItems)
            is EmptyListScreen -> buildEmptyScreen()
            is ErrorScreen -> buildErrorScreen()
        }
        return generalScreen.plus(bottomPart)
    }

    override fun onCreate() {
        super.onCreate()

        val disposable = sdk.findCloneableScheduleTimers(deviceUid)
            .subscribe({ timerList ->
                setScreenFromList(this, timerList)
            }, TimerDescriptions.createErrorReporter())
        disposeIn_onDestroy(disposable)
    }

    override fun onSaveClicked() {
        // Before the timer list has loaded, and on screens other than CopyTimerScreen, save does
        // nothing.
        val screen = screen ?: return
        if (screen is CopyTimerScreen) {
            val selectedTimers = ArrayList<ScheduleTime>()
            // Copies the set into a list in the set's iteration order.
            selectedTimers.addAll(screen.selectedItems)

            // Stays empty, so only timers are cloned and no parameter groups.
            val paramGroups = ArrayList<ParameterGroup>()
            val clone = ConfigurationClone(selectedTimers, paramGroups)

            // Without a device from the stream, save does nothing and the screen stays open.
            val configurableDevice = configurableDevice ?: return
            configurableDevice.cloneTimer(clone)

            val completable = sdk.updateDevice(configurableDevice)
            val disposable = completable.subscribe(
                {
                    // device is saved
                    sendToView { view -> view.finishAndReturn() }
                },
                {
                    // save failed
                    handleSaveError(this, it)
                }
            )
            // The save subscription is tied to view detach, while the load in onCreate is tied to
            // onDestroy.
            disposeIn_onDetachView(disposable)
        }
    }

    fun onItemClicked(scheduleTime: ScheduleTime) {
        // Throws IllegalArgumentException if a click arrives before the timer list has loaded.
        val oldScreen = requireNotNull(screen) { "invalid screen object" }
        if (oldScreen is CopyTimerScreen) {
            val newSelectedItems = oldScreen.selectedItems.toMutableSet()
            // Toggles membership: with {A} selected, clicking A gives {} and clicking B gives {A,
            // B}.
            if (newSelectedItems.contains(scheduleTime)) {
                newSelectedItems.remove(scheduleTime)
            } else {
                newSelectedItems.add(scheduleTime)
            }

            // The data class copy keeps the loaded list and swaps only the selection set.
            val newScreen = oldScreen.copy(selectedItems = newSelectedItems)
            screen = newScreen
            dispatchRender()
        }
    }

    companion object {
        @JvmStatic
        fun setScreenFromList(presenter: CopyTimerPresenter, timerList: ArrayList<ScheduleTimeGroup>): Any = with(presenter) {
            // toList takes a snapshot, so later changes to the SDK's ArrayList do not reach the
            // screen.
            screen = if (timerList.isEmpty()) EmptyListScreen else CopyTimerScreen(list = timerList.toList())
            dispatchRender()
        }

        @JvmStatic
        fun handleSaveError(presenter: CopyTimerPresenter, error: Throwable): Any {
            Logger.e(error)
            sendSaveFailedAction(presenter)
            return Unit
        }

        @JvmStatic
        fun sendSaveFailedAction(presenter: CopyTimerPresenter) {
            presenter.sendToView { view -> view.showDialogDuplicateTimer() }
        }

        @JvmStatic
        fun forwardNextEvent(function: CopyTimerFunction, value: Any?) {
            function.invoke(value)
        }

        @JvmStatic
        fun forwardErrorEvent(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun forwardSaveResult(function: CopyTimerFunction, value: Any?) {
            function.invoke(value)
        }
    }

    private fun buildCopyConfigScreen(
        timers: List<ScheduleTimeGroup>,
        selectedItems: Set<ScheduleTime>
    ) = widgetList {
        selectableListView {
            id = R.id.activity_copy_timer_config_recyclerView_timerConfig
            deviceType = this@CopyTimerPresenter.deviceType
            sensorType = this@CopyTimerPresenter.sensorType
            // The list view receives copies of the timers and of the selection, which follows the
            // set's iteration order.
            this.configurations = timers.toList()
            options = selectedItems.toList()
        }
    }


}
