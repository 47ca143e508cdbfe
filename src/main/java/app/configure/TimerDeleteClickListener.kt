/*
 * Handles the timer dialog buttons. Action 0 tells the hosting activity, which must implement
 * OnTimerDeletedListener, that the timer was deleted and then dismisses; other actions only
 * dismiss.
 */
package app.configure

import android.view.View

internal class TimerDeleteClickListener(
    private val owner: TimerDialogFragment,
    private val action: Int,
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val dialog = owner.presenter.viewOrThrow
        (dialog.activity as OnTimerDeletedListener).onTimerDeleted()
        dialog.dismiss()
      }
      else -> {
        owner.presenter.viewOrThrow.dismiss()
      }
    }
  }
}
