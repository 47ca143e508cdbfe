/*
 * Runs a click on the timer screen: type 0 opens the moment dialog with the schedule time
 * converted to a scheduling result, and any other type opens the switching function screen for
 * that schedule time.
 */
package de.priverex.upb.configure.timer

import net.grandcentrix.upbsdk.ext.toSchedulingResult

class TimerDialogAction(
    private val presenter: TimerPresenter,
    private val deviceUid: String,
    private val actionType: Int
) : (Any?) -> Unit {
    override fun invoke(clicked: Any?) {
        when (actionType) {
            0 -> {
                val view = presenter.viewOrThrow
                // The !! throws NullPointerException when no schedule time is loaded, while the
                // other branch throws IllegalArgumentException via requireNotNull.
                view.showDialogTimerMoment(deviceUid, presenter.scheduleTime!!.toSchedulingResult())
            }
            else -> {
                val scheduleTime = requireNotNull(presenter.scheduleTime)
                presenter.viewOrThrow.goToSwitchingFunctionScreen(deviceUid, scheduleTime)
            }
        }
    }

}
