package app.export

import android.view.View

class ExportFailedButtonListener(@JvmField val dialog: ExportFailedDialog, @JvmField val which: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(which) {
            0 -> {
                // Which 0 requests the retry before dismiss closes the view; any other value only closes
                // it.
                val view = dialog.presenter.viewOrThrow
                (view.activity as ExportView).retryExport()
                view.dismiss()
            }
            else -> {
                val view = dialog.presenter.viewOrThrow
                view.dismiss()
            }
        }
    }
}
