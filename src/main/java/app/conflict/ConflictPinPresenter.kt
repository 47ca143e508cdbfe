/*
 * On attach, hides the pin field unless a pin is expected and enables the neutral button only when
 * no pin is expected or lastPin equals the expected pin.
 */
package app.conflict

import android.view.View
import net.grandcentrix.thirtyinch.TiPresenter

class ConflictPinPresenter(val initialPin: String?) : TiPresenter<ConflictPinView>() {

    /**
     * Starts empty, so with an expected pin of "1234" the neutral button begins disabled.
     */
    var lastPin = ""
    override fun onAttachView(view: ConflictPinView) {
        super.onAttachView(view)
        // This cast requires the attached view to be the conflict dialog fragment.
        val fragment = view as ConflictDialogFragment
        // the pin field is only shown when a pin is expected
        fragment.pinText.visibility = if (initialPin.isNullOrEmpty()) View.GONE else View.VISIBLE

        fragment.actionNeutral.let {
                neutralButton ->

                when {
                    initialPin.isNullOrEmpty() || lastPin == initialPin -> {
                        neutralButton.isEnabled = true
                    }
                    else -> {
                        neutralButton.isEnabled = false
                    }
                }
        }
    }
}
