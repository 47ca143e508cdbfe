/*
 * Switching screen contract: close it, or finish handing back a ScheduleTime.
 */
package de.priverex.upb.configure.switching;

import mvp.BaseView;

import net.grandcentrix.libupb.ScheduleTime;

public interface SwitchingView extends BaseView {
    void close();

    void finishWithResult(ScheduleTime scheduleTime);
}
