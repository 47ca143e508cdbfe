/*
 * A plain Activity that forwards the title, message and button flags from its intent to a
 * QuanoBexDialog shown on the platform fragment manager.
 */
package de.priverex.upb.alertdialog.quanoBex

import quanobex.QuanoBexDialog
import android.app.Activity
import android.os.Bundle
import de.priverex.upb.alertdialog.R

class QuanoBexDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // Each extra is required; a missing one throws NullPointerException through !! before any
        // dialog is created.
        val title = intent.extras?.getString("alert_title")!!
        val message = intent.extras?.getString("alert_message")!!
        val buttonFlags = intent.extras?.getIntArray("alert_button_flags")!!

        val args = Bundle()
        args.putString("alert_title", title)
        args.putString("alert_message", message)
        // A copy, so the dialog holds its own array rather than the one inside the intent extras.
        args.putIntArray("alert_button_flags", buttonFlags.copyOf())
        val alertDialog : android.app.DialogFragment = QuanoBexDialog()
        alertDialog.arguments = args
        alertDialog.show(fragmentManager, "QuanoBexDialogActivity")
    }

    /**
     * Left empty so the back key does not close this activity.
     */
    override fun onBackPressed() {
        //no out going
    }
}
