/*
 * Bridges Android's TextWatcher to one optional function; of its three hooks only the after-change
 * one does any work.
 */
package textwatch

import android.text.Editable
import android.text.TextWatcher

/**
 * Passes the text to [callback] after each change.
 */
class CallbackTextWatcher : TextWatcher {
    var callback: ((Editable?) -> Any?)? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // With no callback set, changes pass unnoticed.
        callback?.invoke(s)
    }
}
