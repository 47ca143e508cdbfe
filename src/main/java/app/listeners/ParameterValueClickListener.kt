/*
 * Passes the stored parameter enum value to the callback on each click; mode 0 skips a null
 * callback, while any other mode throws NullPointerException.
 */
package app.listeners

import android.view.View
import net.grandcentrix.libupb.ParameterEnumValue

class ParameterValueClickListener(
    val callback: ((Any?) -> Unit)?,
    val parameterEnumValue: ParameterEnumValue,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            // mode 0 tolerates a missing callback
            0 -> callback?.invoke(parameterEnumValue)
            else -> callback!!.invoke(parameterEnumValue)
        }
    }
}
