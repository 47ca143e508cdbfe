/*
 * Handles the offset dialog's buttons. Action 0 hands the presenter's current offset to the
 * listener from listenerProvider and then dismisses, while any other action just dismisses.
 */
package app.configure

import android.view.View

internal class OffsetPickClickListener(
    private val owner: OffsetPickerDialogFragment,
    private val action: Int,
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val offsetPresenter = owner.presenter
        val offset = offsetPresenter.viewOrThrow
        val offsetValue = offsetPresenter.offset
        // listenerProvider is lazy, so the listener is first resolved here.
        offset.listenerProvider.value.onOffsetPicked(
            offsetValue
        )
        offset.dismiss()
      }
      else -> {
        owner.presenter.viewOrThrow.dismiss()
      }
    }
  }
}
