/*
 * Shows a ThirtyInch dialog for a device's MAC address, whose presenter is built from three
 * fragment arguments and the injected SDK. After the layout is inflated, onViewCreated looks up
 * the title, subtitle and both buttons, sets the title text, and gives each button a
 * MacButtonListener. The listener reads the presenter's device and closes this dialog through the
 * presenter's view.
 */
package app.bridge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.R
import injection.appDi
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

class MacAddressDialog : TiDialogFragment<SensorTagPresenter, MacAddressView>(), MacAddressView {

    lateinit var titleTextView: TextView

    lateinit var subtitleView: TextView

    lateinit var actionPositive: Button

    lateinit var actionNegative: Button

    /**
     * Resolved lazily from appDi on first access, which happens when the presenter is created.
     */
    private val sdk: UpbSdk by appDi.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        titleTextView = view.findViewById(R.id.mac_dialog_title)

        subtitleView = view.findViewById(R.id.mac_dialog_subtitle)

        actionPositive = view.findViewById(R.id.mac_dialog_positive)

        actionNegative = view.findViewById(R.id.mac_dialog_negative)

        titleTextView.text = getString(R.string.mac_dialog_title)

        // Index 0 clears the device's stored MAC address before dismissing; index 1 only
        // dismisses.
        actionPositive.setOnClickListener(MacButtonListener(this, 0))

        actionNegative.setOnClickListener(MacButtonListener(this, 1))
    }

    /**
     * Each argument must be present: a missing bundle, or the first missing key in the order uid,
     * tag, MAC, throws IllegalArgumentException.
     */
    override fun providePresenter(): SensorTagPresenter = SensorTagPresenter(
            sdk = sdk,
            deviceId = arguments?.getString(
                    "bundle_device_uid"
            ) ?: throw IllegalArgumentException(
                    "configDevice uid is not in bundle"
            ),
            sensorTag = arguments?.getString(
                    "bundle_sensor_tag"
            ) ?: throw IllegalArgumentException(
                    "sensor tag is not in bundle"
            ),
            macAddress = arguments?.getString(
                    "bundle_mac_address"
            ) ?: throw IllegalArgumentException(
                    "mac address is not in bundle"
            )
    )

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The base call's view is discarded; only the inflated dialog_mac_address layout is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
                R.layout.dialog_mac_address,
                container
        )
    }
}
