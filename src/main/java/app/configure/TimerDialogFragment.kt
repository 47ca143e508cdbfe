/*
 * Confirmation dialog for deleting a timer. It inflates the timerdialog layout and attaches
 * TimerDeleteClickListener to its two buttons, and the listener uses the presenter's view to get
 * back to this fragment.
 */
package app.configure

import de.priverex.upb.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class TimerDialogFragment : TiDialogFragment<TimerDialogPresenter, TimerDialogFragment>(), TiView {

  override fun providePresenter(): TimerDialogPresenter = TimerDialogPresenter()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,

    ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(TIMER_DIALOG_LAYOUT_ID, container)
  }

  companion object {

    private val TIMER_DIALOG_LAYOUT_ID: Int = R.layout.timerdialog
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,

    ) {
    // Action 0 reports the deletion to the activity before dismissing.
    view.findViewById<Button>(R.id.recurring_delete).setOnClickListener(
        TimerDeleteClickListener(
            this, 0
        )
    )
    // Action 1 only dismisses.
    view.findViewById<Button>(R.id.recurring_cancel).setOnClickListener(
        TimerDeleteClickListener(
            this, 1
        )
    )
  }
}
