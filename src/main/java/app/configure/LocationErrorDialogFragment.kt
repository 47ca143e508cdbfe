/*
 * Shows a location error dialog whose cancelable flag and device name come from the arguments
 * bundle, with its two buttons wired to LocationErrorClickListener. The listener reaches this
 * fragment again through the presenter's viewOrThrow, so clicks only work while the presenter has
 * the view attached.
 */
package app.configure

import de.priverex.upb.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.thirtyinch.TiView

class LocationErrorDialogFragment :
    TiDialogFragment<LocationErrorPresenter, LocationErrorDialogFragment>(), TiView {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,

    ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(LOCATION_ERROR_DIALOG_LAYOUT_ID, container)
  }

  companion object {

    private val LOCATION_ERROR_DIALOG_LAYOUT_ID: Int = R.layout.location_error_dialog
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,

    ) {
    val bundle = arguments
    // Bundle.getBoolean yields false for a missing key, so the exception below is reached only
    // when the fragment has no arguments at all.
    val booleanOrNull: Boolean? = bundle?.getBoolean("bundle_cancelable_flag")
    val cancellable: Boolean =
        booleanOrNull
            ?: throw IllegalArgumentException(
                "cancelable flag is not in bundle".toString()
            )
    isCancelable = cancellable
    // The layout reuses the recurring_delete and recurring_cancel ids, and their texts are
    // replaced here with the location error labels.
    val setLocationButton = view.findViewById<Button>(R.id.recurring_delete)
    val retryButton = view.findViewById<Button>(R.id.recurring_cancel)
    setLocationButton.text = getString(R.string.location_error_button_positive)
    retryButton.text = getString(R.string.location_error_button_negative)
    // 0 selects the set-location branch of the listener and 1 the retry branch.
    setLocationButton.setOnClickListener(LocationErrorClickListener(this, 0))
    retryButton.setOnClickListener(LocationErrorClickListener(this, 1))
    val message = view.findViewById<TextView>(R.id.location_error_message)
    // getString returns null for a missing key, so this throws if either the arguments or the name
    // is absent.
    val timerName =
        arguments
            ?.getString("bundle_device_name")
            ?: throw IllegalArgumentException("timer name is not in bundle".toString())
    message.text = getString(R.string.location_error_message, timerName)
  }

  override fun providePresenter(): LocationErrorPresenter = LocationErrorPresenter()
}
