/*
 * Runs one of three view commands chosen by variant, casting the view and both stored parameters
 * to the types that variant expects. A mismatch throws ClassCastException when the action is
 * called.
 */
package app.timer.ui

import de.priverex.upb.configure.ConfigurePresenter
import de.priverex.upb.configure.ConfigureView
import de.priverex.upb.configure.timer.TimerMode
import de.priverex.upb.settings.SettingsView
import java.io.File
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime

class ConfigAction(
        private val hostParam: Any,
        private val variant: Int, // 0 = open timer, 1 = openPinPadToCheckPin, else sendEmail
        private val eventParam: Any) : ViewAction<TiView> {

    @Suppress("UNCHECKED_CAST")
    override fun call(param: TiView) {
        when (variant) {
            // Opens the timer editor in Update mode for the event's timer index, using hostParam
            // as the device uid.
            0 -> (param as TimerListFragment).openTimerActivity(hostParam as String, (eventParam as IndexedScheduleTime).timerIndex, TimerMode.Update)
            1 -> (param as ConfigureView).openPinPadToCheckPin((hostParam as ConfigurableDevice).deviceUid, (hostParam as ConfigurableDevice).uiPin, (eventParam as ConfigurePresenter).reconnectEnabled)
            else -> (param as SettingsView).sendEmail(hostParam as List<File>, eventParam as File)
        }
    }
}
