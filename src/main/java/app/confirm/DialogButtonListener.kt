/*
 * Handles clicks on the confirm dialog's buttons. Index 0 sends PresenterAction type 0 carrying
 * the presenter; any other index sends ShowResultAction(0). Both go through the dialog's
 * presenter.
 */
package app.confirm

import android.view.View

class DialogButtonListener(val dialog: ConfirmDialogFragment, val buttonIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (buttonIndex) {
            0 -> {
                val presenter = dialog.presenter as ConfirmPresenter
                presenter.sendToView(PresenterAction(0, presenter))
            }
            else -> {
                val presenter1 = dialog.presenter as ConfirmPresenter
                presenter1.sendToView(ShowResultAction(0))
            }
        }
    }

}
