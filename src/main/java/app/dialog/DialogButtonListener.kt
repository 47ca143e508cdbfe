/*
 * Wraps a callback as a dialog button listener: every click hands the dialog to the callback,
 * whatever the variant, and a null dialog throws.
 */
package app.dialog

import android.content.DialogInterface

internal class DialogButtonListener(private val onClicked: (DialogInterface) -> Unit, private val variant: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (variant == 0) {
            onClicked(dialog!!)
        } else {
            onClicked(dialog!!)
        }
    }
}
