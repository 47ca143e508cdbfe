/*
 * Shows a removal question for one device and sends its positive and negative buttons to
 * RemoveDeviceClickListener with codes 0 and 1. The presenter gets the uid from the arguments and
 * the SDK from the app's Kodein container, while the name and go-back flag come lazily from
 * ExtraProvider on first use.
 */
package app.configure2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R
import injection.appDi
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

/**
 * Asks whether the device named by the arguments "bundle_device_uid" and "bundle_device_name" is
 * to be removed; "bundle_go_back_to_overview" opens the overview afterwards.
 */
class RemoveDeviceFragment : TiDialogFragment<RemoveDevicePresenter, RemoveDeviceFragment>(), TiView {

    private val sdk: UpbSdk by appDi.instance()

    val deviceName: String by lazy { ExtraProvider(this, 0).get() as String }

    val goBackToOverview: Boolean by lazy { ExtraProvider(this, 1).get() as Boolean }

    /**
     * A missing uid throws rather than building a presenter for no device.
     */
    override fun providePresenter() = RemoveDevicePresenter(
        arguments?.getString("bundle_device_uid") ?: throw IllegalArgumentException("device uid is not in bundle"),
        sdk
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false, so the dialog and not the container adds the inflated view.
        return inflater.inflate(R.layout.fragment_remove_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reading deviceName here runs its lazy ExtraProvider lookup, once the view exists.
        view.findViewById<TextView>(R.id.RemoveDevice_message).text =
            getString(R.string.remove_device_message, deviceName)
        view.findViewById<Button>(R.id.RemoveDevice_PositiveButton).setOnClickListener(RemoveDeviceClickListener(this, 0))
        view.findViewById<Button>(R.id.RemoveDevice_NegativeButton).setOnClickListener(RemoveDeviceClickListener(this, 1))
    }
}
