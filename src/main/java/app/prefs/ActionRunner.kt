/*
 * Adapts a SliderValueState callback into a no-argument function, which SliderBinder sets as its
 * single-tap and double-tap listeners.
 */
package app.prefs

import app.widget.IntReceiver

class ActionRunner(
    val widget: IntReceiver,
    val binder: SliderBinder,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any {
        // Kind 0 sends the binder's mode and any other kind sends computeValue(2). A null callback
        // is skipped, and the widget must be a SliderValueState or the cast throws.
        when (kind) {
            0 -> {
                val onValueChanged = (widget as SliderValueState).onValueChanged
                if (onValueChanged != null) {
                    onValueChanged(binder.parameterId, binder.mode)
                }
            }
            else -> {
                val onToggled = (widget as SliderValueState).onToggled
                if (onToggled != null) {
                    onToggled(binder.parameterId, binder.computeValue(2), true)
                }
            }
        }
        return Unit
    }
}
