/*
 * Binds one argument to a target so the pair can run later as a no-argument callback. Kind 0
 * passes a Room to a Room callback, and kind 1 sends a navigation action built from a string to
 * the presenter's view. Any other kind forwards an Action to a widget's click handler. Every
 * branch returns Unit.
 */
package app.ui.callbacks

import app.prefs.ButtonState as WidgetView
import app.configure.device.DeviceConfigPresenter
import app.binding.DeviceNavigationAction
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.Room
import app.widget.IntReceiver

/** A no-argument callback that applies [target] to [argument]; [kind] selects the behaviour. */
class ParameterizedAction(val target: Any, val kind: Int, val argument: Any) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> { (target as (Room) -> Unit)(argument as Room); Unit }
            1 -> { (target as DeviceConfigPresenter).sendToView(DeviceNavigationAction(argument as String, 2)); Unit }
            else -> {
                // target must be both an IntReceiver and a WidgetView. If actionClick is unset,
                // nothing runs.
                val view = (target as IntReceiver) as WidgetView
                view.actionClick?.invoke(argument as Action)
                Unit
            }
        }
    }
}
