/*
 * Click handler for the two buttons of UpdateConfirmationFragment. Kind 0 starts
 * UpdateFirmwareActivity with the presenter's deviceUid under the extra "uid", then dismisses the
 * dialog. Any other kind only dismisses it.
 */
package app.firmware

import android.content.Intent
import android.view.View
import de.priverex.upb.firmware.UpdateFirmwareActivity

class ActionClickListener(val fragment: UpdateConfirmationFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 ->
                fragment.presenter.also { p ->
                    p.viewOrThrow.also { v ->
                        p.deviceUid.also { deviceUid ->
                            Intent(v.requireContext(), UpdateFirmwareActivity::class.java).also { intent ->
                                intent.putExtra("uid", deviceUid)
                                // The intent uses the view's context, and the activity starts
                                // before the dialog is dismissed.
                                v.startActivity(intent)
                            }
                            p.viewOrThrow.dismiss()
                        }
                    }
                }
            else -> fragment.presenter.viewOrThrow.dismiss()
        }
    }
}
