/*
 * Handles clicks on the alert's OK and Cancel buttons. If the dialog's activity implements
 * QuanoBexCallback, the host receives 1 for the positive button and 2 for the other. Otherwise the
 * lost-connection state is reset through the SDK, the returned result is registered with the timer
 * handler, and the activity finishes.
 */
package quanobex

import android.app.Activity
import android.content.DialogInterface
import app.schedule.ui.registerTimerHandler

/**
 * [which] == 0 => positive button, otherwise negative button
 */
class AlertButtonListener(private val dialog: QuanoBexDialog,
                          private val activity: Activity,
                          private val which: Int) : DialogInterface.OnClickListener {
  override fun onClick(dialogInterface: DialogInterface?, i: Int) {
    // The button is decided by the constructor's which, not by the click's i argument.
    when (which) {
      0 -> {
        if (dialog.getActivity() is QuanoBexCallback) {
          (activity as QuanoBexCallback).callbackQuanoBex(1)
        } else {
          val result = dialog.sdk.resetLostConnection()
          result.registerTimerHandler()
          dialog.activity.finish()
        }
      }
      else -> {
        if (dialog.getActivity() is QuanoBexCallback) {
          (activity as QuanoBexCallback).callbackQuanoBex(2)
        } else {
          val result = dialog.sdk.resetLostConnection()
          result.registerTimerHandler()
          dialog.activity.finish()
        }
      }
    }
  }
}
