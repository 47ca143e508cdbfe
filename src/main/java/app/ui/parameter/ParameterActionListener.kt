/*
 * Forwards a button click to a BinaryFunction with the parameter and an action: kind 0 sends
 * CREATE and any other kind sends REMOVE.
 */
package app.ui.parameter

import android.view.View
import app.functional.BinaryFunction
import app.parameters.adapter.ParameterAction
import net.grandcentrix.libupb.Parameter

class ParameterActionListener(
    val callback: BinaryFunction,
    val parameter: Parameter,
    val kind: Int,
  ) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> callback.combine(parameter, ParameterAction.CREATE)
      else -> callback.combine(parameter, ParameterAction.REMOVE)
    }
  }
}
