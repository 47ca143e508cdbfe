/*
 * Runs a long-press action through the SDK, beginning it when mode is 0 and releasing it
 * otherwise, then registers the returned result with TimerDescriptions.
 */
package de.priverex.upb.detail.switches

import net.grandcentrix.libupb.Action
import net.grandcentrix.upbsdk.UpbSdk
import app.schedule.ui.TimerDescriptions

class LongpressActionBinder(val sdk: UpbSdk, val mode: Int) : (Action) -> Unit {

    override fun invoke(value: Action) {
        when (mode) {
            0-> TimerDescriptions.registerTimerHandler(sdk.executeLongpressBegin(value))
            else-> TimerDescriptions.registerTimerHandler(sdk.executeLongpressRelease(value))
        }
    }
}
