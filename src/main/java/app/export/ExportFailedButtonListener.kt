package app.export

import android.view.View

class ExportFailedButtonListener(@JvmField val dialog: ExportFailedDialog, @JvmField val which: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(which) {
            0 -> {
                // Which 0 requests the retry before Q closes the view; any other value only closes
                // it.
                val view = dialog.l0.c.getViewOrThrow()
                (view.g() as ExportView).retryExport()
                view.Q(false, false)
            }
            else -> {
                val view = dialog.l0.c.getViewOrThrow()
                view.Q(false, false)
            }
        }
    }
}
