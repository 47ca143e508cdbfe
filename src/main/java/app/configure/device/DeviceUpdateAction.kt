/*
 * A one-argument callback whose kind, fixed at construction, lets one class serve both list
 * streams and parameter edits.
 */
package app.configure.device

import net.grandcentrix.libupb.Parameter
import net.grandcentrix.upbsdk.ext.replaceParameter
import app.schedule.ui.registerTimerHandler

// Updates the presenter's lists (kind 0 and 1) or pushes a changed parameter to the device
class DeviceUpdateAction(val presenter: ParameterListPresenter, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Unchecked cast: a value that is not an ArrayList throws ClassCastException here.
                presenter.widgets = p1 as ArrayList<Any>
                presenter.dispatchRender()
            }
            1 -> {
                presenter.pendingWidgets = p1 as ArrayList<Any>
                presenter.dispatchRender()
            }
            else -> {
                val parameter = p1 as Parameter
                // With no device yet, or a null result from replaceParameter, nothing is sent.
                presenter.device?.replaceParameter(parameter)?.let {
                    presenter.sdk.updateDevice(it).registerTimerHandler()
                }
            }
        }
    }
}
