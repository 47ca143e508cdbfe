/*
 * Builds a non-cancelable AlertDialog from arguments keyed like QuanoBexUtils.createIntent's
 * extras: title, message and a button flag array. A blank title or message is left off. Each
 * button gets an AlertButtonListener bound to this fragment, its host activity, and 0 or 1 to tell
 * the buttons apart; the listener uses the injected sdk.
 */
package quanobex

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.priverex.upb.R
import injection.appDi
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

class QuanoBexDialog : DialogFragment() {

  val sdk: UpbSdk by appDi.instance()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    isCancelable = false
    // Flags come from QuanoBexUtils.createIntent: 1 adds OK and 2 adds Cancel. Missing
    // arguments or flags throw here or at the contains check.
    val alertButtonFlags = arguments!!.getIntArray("alert_button_flags")

    val parentActivity = this.activity
    checkNotNull(parentActivity) { "QuanoBexDialog parent activity is null" }

    AlertDialog.Builder(parentActivity).apply {
      arguments?.getString("alert_title")?.takeUnless {
        it.isBlank()
      }?.let(this::setTitle)
      arguments?.getString("alert_message")?.takeUnless {
        it.isBlank()
      }?.let(this::setMessage)

      // Flag 1 anywhere in the array adds OK, so [1, 2] gives both buttons and [2] gives only
      // Cancel.
      if (alertButtonFlags?.contains(1)!!) {
        setPositiveButton(R.string.ok,
            AlertButtonListener(this@QuanoBexDialog, parentActivity, 0))
      }
      // indexOf returns -1 when flag 2 is absent, and takeIf then skips the Cancel button.
      alertButtonFlags!!.indexOf(2).takeIf {
        it >= 0
      }?.let {
        setNegativeButton(R.string.cancel,
            AlertButtonListener(this@QuanoBexDialog, parentActivity, 1))
      }

      // Returns from onCreateDialog itself, from inside apply, with the built dialog.
      return create()
    }
  }
}
