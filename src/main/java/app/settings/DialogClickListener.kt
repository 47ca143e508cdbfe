/*
 * Sends dialog button clicks to the owner's presenter: mode 0 calls onSaveClicked, and any other
 * mode sends ShowResultAction(1) to the view.
 */
package app.settings

import app.confirm.ShowResultAction

import android.view.View

class DialogClickListener(val owner: BaseDialogView<*, *>, val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (owner.presenter as ConfigurableDevicePresenter<*>).onSaveClicked()
            else -> (owner.presenter as ConfigurableDevicePresenter<*>).sendToView(ShowResultAction(1))
        }
    }
}
