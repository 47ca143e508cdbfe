/*
 * Forwards plus/minus clicks to the dialog's presenter: kind 0 adjusts by one step up, and any
 * other kind adjusts by one step down. The step is never zero.
 */
package ui.parameter

import android.view.View

class StepClickListener(val dialog: ParameterDialogFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val presenter: ParameterPresenter = dialog.presenter as ParameterPresenter
                presenter.adjustBy(presenter.step)
            }
            else -> {
                val presenter: ParameterPresenter = dialog.presenter as ParameterPresenter
                presenter.adjustBy(-presenter.step)
            }
        }
    }
}
