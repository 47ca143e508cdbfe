/*
 * Adapts a one-argument function to the nullable listeners on parameter list and value states.
 */
package app.configure.device

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.ParameterEnumValue
import app.prefs.ParameterListState
import app.prefs.ValueState
import app.widget.IntReceiver

// Forwards the received value to the owner's callback chosen by kind
class ParameterCallbackInvoker(val owner: IntReceiver, val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            // An unset listener makes the call a no-op; an owner of the wrong type for the kind
            // throws ClassCastException.
            0 -> (owner as ParameterListState).onLongClick?.invoke(p1 as Parameter)
            1 -> (owner as ParameterListState).onClick?.invoke(p1 as Parameter)
            else -> (owner as ValueState).listener?.invoke(p1 as ParameterEnumValue)
        }
    }
}
