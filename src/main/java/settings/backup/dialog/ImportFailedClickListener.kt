package settings.backup.dialog

import android.view.View

/**
 * Click listener for the [ImportFailedDialog].
 */
class ImportFailedClickListener(
    val dialog: ImportFailedDialog,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any mode other than 0 is treated as cancel.
        when (mode) {
            // Retry: let the activity retry the import, then close the dialog
            0 -> {
                // The hosting activity must implement OnImportFailedDialogListener, or this cast
                // throws ClassCastException before the dialog closes.
                val viewOrThrow = dialog.presenter.viewOrThrow as ImportFailedDialog
                (viewOrThrow.activity as OnImportFailedDialogListener)
                    .retryImport()
                viewOrThrow.dismiss()
            }

            // Cancel: only close the dialog
            else -> {
                (dialog.presenter.viewOrThrow as ImportFailedDialog)
                    .dismiss()
            }
        }
    }
}
