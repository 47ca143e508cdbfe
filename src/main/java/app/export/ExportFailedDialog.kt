/*
 * Dialog fragment shown when an export fails. It inflates its layout, sets fixed title and message
 * strings, and wires the positive and negative buttons to ExportFailedButtonListener with which
 * values 0 and 1. The listener reaches back through this dialog's ExportPresenter view, either
 * retrying through the hosting ExportView activity or only dismissing.
 */
package app.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class ExportFailedDialog : TiDialogFragment<ExportPresenter, ExportFailedDialog>(), TiView {

    lateinit var titleView: TextView
    lateinit var messageView: TextView

    /**
     * The lateinit views are assigned here, so reading them before onViewCreated runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        titleView = view.findViewById(R.id.dialog_title)
        messageView = view.findViewById(R.id.dialog_message)

        titleView.text = getString(R.string.b13)
        messageView.text = getString(R.string.b1_)

        lateinit var positiveButton: Button
        positiveButton = view.findViewById(R.id.dialog_positive_button)
        // With which 0 the listener calls retryExport on the host activity before dismissing; 1
        // only dismisses.
        positiveButton.setOnClickListener(ExportFailedButtonListener(this, 0))

        lateinit var negativeButton: Button
        negativeButton = view.findViewById(R.id.dialog_negative_button)
        negativeButton.setOnClickListener(ExportFailedButtonListener(this, 1))

    }

    /**
     * Each call creates a fresh ExportPresenter.
     */
    override fun providePresenter(): ExportPresenter {
        return ExportPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_export_failed, container)
    }
}
