/*
 * Dialog view for renaming a device. The presenter is built from the "bundle_device_name" and
 * "bundle_device_uid" arguments, so the fragment must be created with both. onViewCreated wires
 * the buttons to ConfigureClickListener actions 0 and 1. It also attaches a watcher that
 * recomputes the presenter's budget and illegal characters on every edit, then updates the button
 * and errors.
 */
package app.configure2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import de.priverex.upb.R
import injection.appDi
import net.grandcentrix.thirtyinch.TiDialogFragment
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import textwatch.CallbackTextWatcher as TextChangeWatcher

class DeviceNameFragment :
    TiDialogFragment<ConfigurePresenter, TimerViewMessage>(),
    TimerViewMessage {
    /**
     * These are assigned in onViewCreated, and updateButtonState and showIllegalCharsError read
     * them. Reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var deviceNameEditText: EditText
    lateinit var buttonPositive: Button
    lateinit var textViewDeviceNameHelper: TextView

    private val sdk: UpbSdk by appDi.instance()

    /**
     * A missing argument, or missing arguments altogether, throws IllegalArgumentException when
     * the presenter is created.
     */
    override fun providePresenter() =
        ConfigurePresenter(
            arguments?.getString("bundle_device_name") ?: throw IllegalArgumentException("configDevice name is not in bundle"),
            arguments?.getString("bundle_device_uid") ?: throw IllegalArgumentException("configDevice uid is not in bundle"),
            sdk
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(
            R.layout.fragment_configure_name,
            container,
            false
        )
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        buttonPositive = rootView.findViewById(R.id.DeviceName_PositiveButton)
        val buttonNegative = rootView.findViewById<Button>(R.id.DeviceName_NegativeButton)

        buttonPositive
            .setOnClickListener(ConfigureClickListener(this, 0))
        buttonNegative
            .setOnClickListener(ConfigureClickListener(this, 1))

        deviceNameEditText = rootView.findViewById(R.id.DeviceName_EditText)
        val watcher = TextChangeWatcher()
        // Each edit repeats the calculation from ConfigurePresenter.onCreate. For example, a name
        // measured at 31 bytes sets remainingSeconds to -1 and disables the positive button.
        watcher.callback = { text ->
            presenter.timerName = text.toString()
            presenter.remainingSeconds = 30 - presenter.timerName.calculateLengthInUtf8Bytes()
            presenter.illegalChars = presenter.timerName.checkForIllegalCharacters()
            presenter.updateButtonState(this)
            if (presenter.illegalChars.isNotEmpty()) {
                // This runs after updateButtonState, so the illegal-character error overrides a
                // button that updateButtonState had just re-enabled.
                showIllegalCharsError(presenter.illegalChars)
            }
        }
        deviceNameEditText.addTextChangedListener(watcher)

        textViewDeviceNameHelper = rootView.findViewById(R.id.DeviceName_helper)
    }

    /**
     * Disables saving whatever the remaining budget is, and shows the offending characters as the
     * field error.
     */
    fun showIllegalCharsError(illegalChars: String)  {
        buttonPositive.isEnabled = false
        deviceNameEditText.error = getString(R.string.schedule_configurationFailure_illegalCharactersError, illegalChars)
    }
}
