/*
 * Handles the timer screen's value changes and async results in one function object, with the
 * constructor's index choosing the branch. Edits of the on/off switch, the dimming and blinds
 * percentages and the active and random flags build a changed copy of the presenter's scheduleTime
 * and hand it to updateScheduleTime, which stores it and dispatches a render. Index 9 receives the
 * loaded device and, if no schedule time exists yet, either looks up the existing timer or
 * requests fresh timer parameters, whose result and error are sent back through indexes 6 and 7.
 * The error branches log the Throwable and send a TimerViewAction to the view.
 */
package de.priverex.upb.configure.timer

import app.functional.Transformer
import controls.PercentConverter
import de.priverex.upb.R
import logging.Logger
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterId
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.defaultTimer
import net.grandcentrix.upbsdk.ext.parameterMap

/**
 * Callbacks of the timer screen; [index] selects which value change or result is handled.
 */
class TimerCallback(private val presenter: TimerPresenter, private val index: Int) : (Any?) -> Unit, Transformer {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val enabled = value as Boolean
                // With no schedule time loaded, the safe call gives null, so the presenter keeps
                // null and still dispatches a render.
                presenter.updateScheduleTime(presenter.scheduleTime?.copy(active = enabled))
            }
            1 -> {
                val randomized = value as Boolean
                presenter.updateScheduleTime(presenter.scheduleTime?.copy(random = randomized))
            }
            2 -> setPercentage(ParameterId.DM_ABS_DIMMING_VALUE, value as Int)
            3 -> setPercentage(ParameterId.SB_ABS_BLINDS_PERCENTAGE, value as Int)
            4 -> setPercentage(ParameterId.SB_ABS_SLATS_PERCENTAGE, value as Int)
            5 -> {
                val checkedId = value as Int
                // requireNotNull throws IllegalArgumentException if the switch is changed before a
                // schedule time exists.
                val time = requireNotNull(presenter.scheduleTime)
                // this selection switches the output on, any other one switches it off
                val isOn = checkedId == R.id.timer_radio_on
                val parameter = time.parameterMap.getValue(ParameterId.SW_ON_OFF)
                // The parameter's own bounds encode the state: maxValue means on and minValue
                // means off.
                val state = if (isOn) parameter.maxValue else parameter.minValue
                // Only the numeric part changes; the string part of the old value is kept.
                val newValue = ParameterValue(parameter.value.stringValue, state)
                // This writes into the current schedule time's list in place, and a fresh
                // ArrayList is then passed to the copy. It needs the map's entry to be found by
                // equality, since indexOf returns -1 otherwise and the assignment throws.
                time.parameters[time.parameters.indexOf(parameter)] = parameter.copy(value = newValue)
                presenter.updateScheduleTime(time.copy(parameters = ArrayList(time.parameters)))
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val parameters = value as ArrayList<Parameter>
                val scheduler = presenter.configurableDevice?.scheduler
                    ?: throw IllegalStateException("scheduler is null")
                // A new timer starts from the scheduler's default timer, with only its parameters
                // replaced by the ones the SDK created.
                val defaultTimer = scheduler.defaultTimer
                presenter.updateScheduleTime(defaultTimer.copy(parameters = parameters))
            }
            7 -> {
                Logger.log(value as Throwable)
                presenter.sendToView(TimerViewAction(5))
            }
            8 -> {
                Logger.log(value as Throwable)
                presenter.sendToView(TimerViewAction(3))
            }
            9 -> {
                val device = value as ConfigurableDevice?
                presenter.configurableDevice = device
                val timerIndex = presenter.timerIndex
                // Only the first load fills the schedule time; later device emissions update
                // configurableDevice but leave an edited timer untouched.
                if (presenter.scheduleTime == null) {
                    if (!presenter.isCreating) {
                        val scheduler = device?.scheduler ?: throw IllegalStateException("scheduler is null")
                        try {
                            // An out-of-range group or timer index is caught and reported to the
                            // view, while a null slot throws IllegalStateException, which is not
                            // caught here.
                            val timer = scheduler.timers[timerIndex.groupIndex].scheduleTimes[timerIndex.timerIndex]
                                ?: throw IllegalStateException("can not find timer")
                            presenter.updateScheduleTime(timer)
                        } catch (ex: IndexOutOfBoundsException) {
                            presenter.sendToView(TimerViewAction(4))
                        }
                    } else {
                        // take(1L) keeps only the first emitted parameter list, and the disposable
                        // is handed to the presenter's disposeIn_onDestroy.
                        val disposable = presenter.sdk.createTimerParameters(presenter.deviceUid)
                            .take(1L)
                            .subscribe(TimerCallback(presenter, 6), TimerCallback(presenter, 7))
                        presenter.disposeIn_onDestroy(disposable)
                    }
                }
            }
            else -> {
                // Index 10, which onCreate subscribes as the device error handler, ends up here
                // along with any other unlisted index.
                Logger.log(value as Throwable)
                presenter.sendToView(TimerViewAction(2))
            }
        }
    }

    /**
     * The stored value is the fraction from PercentConverter.toFraction times maxValue, rounded. A fraction
     * of 0.5 with maxValue 255 gives 127.5, which rounds to 128.
     */
    private fun setPercentage(parameterId: ParameterId, percent: Int) {
        val time = requireNotNull(presenter.scheduleTime)
        val parameter = time.parameterMap.getValue(parameterId)
        val newValue = ParameterValue(
            parameter.value.stringValue,
            Math.round(PercentConverter.toFraction(percent) * parameter.maxValue)
        )
        // The list is changed in place, as in the on/off branch, and a copy of it is then stored
        // through updateScheduleTime.
        time.parameters[time.parameters.indexOf(parameter)] = parameter.copy(value = newValue)
        presenter.updateScheduleTime(time.copy(parameters = ArrayList(time.parameters)))
    }
}
