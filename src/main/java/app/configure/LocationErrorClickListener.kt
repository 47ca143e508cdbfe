/*
 * Routes the location error dialog's buttons to the hosting activity. Action 0 calls
 * onSetLocationClicked, any other action calls onRetryLocationClicked, and both then dismiss the
 * dialog.
 */
package app.configure

import android.view.View

internal class LocationErrorClickListener(
    private val owner: LocationErrorDialogFragment,
    private val action: Int,
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val dialog = owner.presenter.viewOrThrow
        (dialog.activity as OnLocationErrorListener).onSetLocationClicked()
        dialog.dismiss()
      }
      else -> {
        val dialog = owner.presenter.viewOrThrow
        (dialog.activity as OnLocationErrorListener).onRetryLocationClicked()
        dialog.dismiss()
      }
    }
  }
}
