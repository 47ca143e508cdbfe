/*
 * Shows the dialog for a failed backup import. onCreateView inflates the layout, then
 * onViewCreated fills in the title and message from string resources and gives both buttons an
 * ImportFailedClickListener. On retry, mode 0 makes the listener call retryImport on the host
 * activity and then dismiss the dialog. On cancel, mode 1 only dismisses it.
 */
package settings.backup.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R

import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

/**
 * DialogFragment that is shown when the import of a backup fails.
 *
 *
 * The user can retry the import or cancel it.
 * Clicking the retry button will notify the activity with
 * [retryImport][OnImportFailedDialogListener.retryImport].
 */
class ImportFailedDialog : TiDialogFragment<ImportFailedPresenter, ImportFailedDialog>(),
    TiView {
    /**
     * Set only in onViewCreated, so reading either field before then throws, as with any lateinit
     * field.
     */
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTextView = view.findViewById(R.id.import_failed_title)
        messageTextView = view.findViewById(R.id.import_failed_message)

        titleTextView.text = getString(R.string.title_import_failed)
        messageTextView.text = getString(R.string.message_import_failed)

        val cancelButton: Button = view.findViewById(R.id.cancel_btn)
        // Any mode other than 0 takes the listener's dismiss-only branch.
        cancelButton.setOnClickListener(ImportFailedClickListener(this, 1))

        val retryButton: Button = view.findViewById(R.id.retry_import_btn)
        // Mode 0 casts the host activity to OnImportFailedDialogListener, so that activity must
        // implement it.
        retryButton.setOnClickListener(ImportFailedClickListener(this, 0))
    }

    override fun providePresenter(): ImportFailedPresenter {
        return ImportFailedPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.import_failed_fragment, container)
    }
}
