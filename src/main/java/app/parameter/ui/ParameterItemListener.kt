/*
 * Routes adapter events to a ParameterViewHolder: 0 calls the primary action, 1 passes the
 * Parameter to notifyChanged, and any other value calls the secondary action.
 */
package app.parameter.ui

import net.grandcentrix.libupb.Parameter

class ParameterItemListener(private val owner: ParameterViewHolder, private val which: Int) : (Any) -> Unit {
    override fun invoke(param: Any) {
        when (which) {
            0 -> owner.onPrimaryAction?.let {
                it.invoke(param)
            }
            1 -> owner.notifyChanged(param as Parameter)
            else -> owner.onSecondaryAction?.let {
                it.invoke(param)
            }
        }
    }
}
