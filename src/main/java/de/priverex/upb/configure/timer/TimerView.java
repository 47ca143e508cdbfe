/*
 * Timer screen contract: finishing, moving to the switching-function screen, the 24-hour query,
 * and dialogs for deletion, duplicates, the timer moment and repeat weekdays.
 */
package de.priverex.upb.configure.timer;

import java.util.Set;

import mvp.BaseView;

import net.grandcentrix.libupb.ScheduleTime;
import net.grandcentrix.libupb.Weekday;
import net.grandcentrix.upbsdk.ext.SchedulingResult;

public interface TimerView extends BaseView {
    void finishAndReturn();

    void goToSwitchingFunctionScreen(String str, ScheduleTime scheduleTime);

    boolean is24HourFormat();

    void showDialogDeleteConfirmation();

    void showDialogDuplicateTimer();

    void showDialogTimerMoment(String str, SchedulingResult schedulingResult);

    void showDialogTimerRepeating(Set<Weekday> set);
}
