/*
 * Turns a compound button's checked change into an update. Kind 0 sends a switch parameter with
 * its new value to its view holder. Any other kind sends a schedule entry with its active flag
 * changed to a callback. Subject and target are cast according to kind, so a mismatched pair
 * throws a ClassCastException on the first toggle.
 */
package ui

import android.widget.CompoundButton
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterValue
import net.grandcentrix.upbsdk.ext.IndexedScheduleTime
import net.grandcentrix.upbsdk.ext.copy
import net.grandcentrix.upbsdk.ext.stringValue

class CheckedChangeListener<out A, out B>(
        val subject: A,
        val kind: Int,
        val target: B
): CompoundButton.OnCheckedChangeListener {

    @Suppress("UNCHECKED_CAST")
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val checked = isChecked
                val param = subject as Parameter
                val holder = target as SwitchViewHolder
                // Checked maps to the parameter's maxValue and unchecked to minValue; for example,
                // min 0 and max 1 give 1 when the switch is on.
                holder.notifyChanged(param.copy(
                        value = ParameterValue(param.stringValue, if (checked) param.maxValue else param.minValue))
                )
            }
            else -> {
                val check = subject as IndexedScheduleTime
                // Skips the callback when the active flag already matches, so setting the same
                // state sends no update.
                if (check.scheduleTime.active == isChecked) return
                val c = check.scheduleTime
                val f = target as (IndexedScheduleTime?) -> Unit
                val r = check.copy(c.copy(active = isChecked))
                f(r)
            }
        }
    }
}
