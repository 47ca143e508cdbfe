/*
 * Shows a confirmation dialog for one device and wires its two buttons to the presenter. The
 * presenter is built from the device uid stored in the fragment arguments under
 * "bundle_device_uid". Each button gets a DialogButtonListener: index 0 for the positive button
 * and 1 for the negative one. Clicks are forwarded as view actions through the presenter's
 * sendToView.
 */
package app.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.priverex.upb.R
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class ConfirmDialogFragment : TiDialogFragment<ConfirmPresenter, ConfirmDialogFragment>(), TiView {
    /**
     * Both buttons are assigned only in onViewCreated, so reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionPositive: Button
    lateinit var actionNegative: Button


    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        super.onCreateView(inflater, group, bundle)
        return inflater.inflate(R.layout.fragment_timer_device_confirm, group)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        actionPositive = view.findViewById(R.id.actionPositiveButton)
        actionNegative = view.findViewById(R.id.actionNegativeButton)
        // Index 0 makes the listener send PresenterAction type 0, which opens
        // RemoveDeviceFragment; any other index sends ShowResultAction(0).
        actionPositive.setOnClickListener(DialogButtonListener(this, 0))
        actionNegative.setOnClickListener(DialogButtonListener(this, 1))
    }

    override fun providePresenter(): ConfirmPresenter {
        val deviceUid = arguments?.getString("bundle_device_uid")
        // Null arguments or a missing key both throw IllegalArgumentException with this message,
        // so whoever creates the fragment must put the uid in first.
        requireNotNull(deviceUid) {"deviceUid is not bundle"}
        return ConfirmPresenter(deviceUid)
    }

}
