/*
 * Forwards an IndexedScheduleTime to the DeviceConfig's primary callback for variant 0 and to its
 * secondary callback otherwise; an unset callback makes the call do nothing.
 */
package app.timer.ui

import app.prefs.DeviceConfig
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime

class TimerScheduleCallback(
        private val upb: DeviceConfig,
        private val variant: Int) // 0 = primary, else secondary
    : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        val p = param as IndexedScheduleTime
        when (variant) {
            0 -> upb.primaryCallback?.invoke(p)
            else -> upb.secondaryCallback?.invoke(p)
        }
    }
}
