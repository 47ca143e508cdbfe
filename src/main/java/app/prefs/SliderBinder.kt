/*
 * Copies a SliderValueState's parameter id, base value, range, step and decimals into fields, then
 * wires tap gestures on the wrapped view. Single and double taps run ActionRunner kinds 0 and 1,
 * which read these fields back, and a long press gets an app.binding WidgetBinder with kind 6.
 */
package app.prefs

import android.view.View
import binding.Binding
import app.device.TapGestureListener
import app.binding.WidgetBinder
import net.grandcentrix.libupb.ParameterId
import app.widget.IntReceiver

class SliderBinder(view: View) : Binding {
    val view = TapGestureListener(view)
    var parameterId: ParameterId = ParameterId.UNKNOWN
    var base = 0.0f
    var minValue = 0.0f
    var maxValue = 0.0f
    var step = 0.0f
    /**
     * mode takes the state's decimals and picks computeValue's direction.
     */
    var mode = 1

    override fun bind(data: IntReceiver) {
        if (data is SliderValueState) {
            parameterId = data.parameterId
            base = data.value
            minValue = data.minValue
            maxValue = data.maxValue
            step = data.stepSize
            mode = data.decimals

            view.singleTapListener = ActionRunner(data, this, 0)
            view.doubleTapListener = ActionRunner(data, this, 1)
            view.longPressListener = WidgetBinder(data, 6, this)
        }
    }

    // Mode 2 steps up from the base value, mode 3 steps down; the result is kept within the range.
    fun computeValue(progress: Int): Float {
        // Any mode other than 2 or 3 returns 0 at once and skips the clamp. For example, mode 2
        // with base 20, step 0.5 and progress 2 gives 21, and with maxValue 20.5 the result is
        // 20.5.
        val result = when (mode) {
            2 -> Math.max(progress * step + base, minValue)
            3 -> Math.max(base - progress * step, minValue)
            else -> return 0.0f
        }
        return Math.min(result, maxValue)
    }
}
