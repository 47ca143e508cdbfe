package app.ui.callbacks

import android.view.View

/** Click listener that runs [listener]; [kind] tells the call sites apart. */
class ActionClickListener(val listener: () -> Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every kind runs the same listener.
        when (kind) {
            0 -> listener()
            else -> listener()
        }
    }
}
