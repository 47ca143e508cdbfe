/*
 * Attach-state listener whose behaviour depends on kind. Kind 0 requests window insets on the
 * first attach and then unregisters itself. Any other kind counts attached views in the shared
 * EditTextBinder.created. It toggles the soft keyboard when that count goes from 0 to 1 and again
 * when it falls back to 0. For example, if two views attach, the counts are 1 (toggle) then 2, and
 * on detach they are 1 then 0 (toggle).
 */
package app.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import app.prefs.EditTextBinder

class KeyboardAttachListener(val kind: Int) : View.OnAttachStateChangeListener {
    private fun handleView(view: View) {}

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 -> view.run {
                // Kind 0 removes itself, so requestApplyInsets runs only on the first attach.
                view.removeOnAttachStateChangeListener(this@KeyboardAttachListener)
                ViewCompat.requestApplyInsets(view)
            }
            else -> view.run {
                // The counter is shared by every non-zero-kind listener, not held per view.
                EditTextBinder.created++
                val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // only the first attached view shows the keyboard
                if (EditTextBinder.created == 1) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
            }
            else -> view.run {
                // This guard stops the counter going below zero when a detach has no matching
                // attach.
                if (EditTextBinder.created > 0) {
                    EditTextBinder.created--
                }
                // the last detached view toggles the keyboard again
                if (EditTextBinder.created == 0) {
                    val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            }
        }
    }
}
