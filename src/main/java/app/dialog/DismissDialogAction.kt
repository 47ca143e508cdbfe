/*
 * Holds one shared callback that dismisses the dialog it gets, fitting DialogButtonListener's
 * callback type.
 */
package app.dialog

import android.content.DialogInterface

internal class DismissDialogAction private constructor() : (DialogInterface) -> Unit {

    companion object {
        @JvmField
        internal val DISMISS = DismissDialogAction()
    }

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
