/*
 * Shows a fixed confirmation dialog with a title, a message and one button. The presenter is a
 * PresenterViewHolder created with no arguments. The button click goes to ActionClickListener with
 * code 28 and this fragment.
 */
package app.configure2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R
import app.policy.ui.ActionClickListener
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class ResultFragment :
    TiDialogFragment<PresenterViewHolder, ResultFragment>(), TiView {
    private lateinit var titleTextView: TextView
    private lateinit var messageTextView: TextView

    override fun providePresenter(): PresenterViewHolder = PresenterViewHolder()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With a non-null container and no attachToRoot flag, the inflated layout is attached to
        // container, and container is what gets returned.
        return inflater.inflate(
            R.layout.fragment_configure_result,
            container as ViewGroup?
        )
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        titleTextView = v.findViewById(R.id.ConfigureResult_title)
        messageTextView = v.findViewById(R.id.ConfigureResult_message)

        // Both texts come from fixed string resources each time the view is created, not from
        // fragment arguments.
        titleTextView.text = getString(R.string.configure_result_title)
        messageTextView.text = getString(R.string.configure_result_message)

        val singleAction: Button = v.findViewById(R.id.ConfigureResult_singleAction)

        singleAction.setOnClickListener(ActionClickListener(28, this))
    }
}
