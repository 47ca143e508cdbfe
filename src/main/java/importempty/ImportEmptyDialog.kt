/*
 * Builds an alert dialog with a fixed title and message and a single OK button.
 */
package importempty

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.priverex.upb.R

/**
 * Shown when a backup file to import holds no devices.
 */
class ImportEmptyDialog : DialogFragment() {

    /**
     * The OK button has a null listener, so pressing it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_import_empty)
            .setMessage(R.string.message_import_empty)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
