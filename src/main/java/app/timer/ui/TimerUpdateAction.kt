/*
 * Applies timer results to the presenter. Index 0 writes one edited schedule time into the
 * device's scheduler and sends the device to the SDK. Any other index replaces the presenter's
 * timers with the delivered list and re-renders.
 */
package app.timer.ui

import app.schedule.ui.TimerDescriptions.registerTimerHandler as subscribeAndForget
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime
import net.grandcentrix.upbsdk.ext.copy

class TimerUpdateAction(
        private val presenter: TimerListPresenter,
        private val index: Int) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (index) {
            0 -> {
                val value = param as IndexedScheduleTime
                val scheduleTime = value.scheduleTime
                val timerIndex = value.timerIndex
                val pLocal = presenter.device ?: throw IllegalStateException("Can only update timer in state ConfigureDevice")

                val scheduler = pLocal.scheduler
                if (scheduler != null) {
                    (scheduler.timers[timerIndex.groupIndex] as ScheduleTimeGroup).scheduleTimes
                            .set(timerIndex.timerIndex, scheduleTime)
                }

                subscribeAndForget(presenter.sdk.updateDevice(pLocal.copy()))
            }
            else -> {
                presenter.timers = param as ArrayList<*>
                presenter.dispatchRender()
            }
        }
    }
}
