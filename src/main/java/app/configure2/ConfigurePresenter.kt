/*
 * Holds the rename dialog's state: the edited timerName, the loaded configDevice, the remaining
 * budget and any illegal characters. onCreate loads the device once, fills these fields and pushes
 * ViewAction messages to refresh the view. onAttachView replays the current state into each newly
 * attached view, so the values survive view recreation.
 */
package app.configure2

import app.prefs.RxPresenter
import de.priverex.upb.R
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk

class ConfigurePresenter(
    var timerName: String,
    private val deviceUid: String,
    val sdk: UpbSdk
) : RxPresenter<TimerViewMessage>() {

    var configDevice: ConfigurableDevice? = null
    /**
     * Starts at 30 and becomes 30 minus calculateLengthInUtf8Bytes of the name. For example, a
     * result of 32 gives -2, which disables saving.
     */
    var remainingSeconds: Int = 30
    var illegalChars = ""

    override fun onAttachView(view: TimerViewMessage) {
        super.onAttachView(view)
        (view as DeviceNameFragment).deviceNameEditText.setText(timerName)
        updateButtonState(view)
        if(illegalChars.isNotEmpty()) {
            view.showIllegalCharsError(illegalChars)
        }
    }

    fun updateButtonState(view: TimerViewMessage) {
        // A negative budget disables the positive button and shows the count as the field error.
        // Otherwise the same string goes to the helper text and the error is cleared.
        if(remainingSeconds < 0) {
            (view as DeviceNameFragment).buttonPositive.isEnabled = false

            view.textViewDeviceNameHelper.text = null
            view.deviceNameEditText.error = view.getString(R.string.schedule_configurationFailure_tooLongDeviceNameError, remainingSeconds)
        } else {
            (view as DeviceNameFragment).buttonPositive.isEnabled = true

            view.deviceNameEditText.error = null
            view.textViewDeviceNameHelper.text = view.getString(R.string.schedule_configurationFailure_tooLongDeviceNameError, remainingSeconds)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Errors from getDevice are printed. In that case configDevice stays null and saving does
        // nothing.
        val disposable = sdk.getDevice(deviceUid).subscribe({
            configDevice = it
            remainingSeconds = 30 - it.name.calculateLengthInUtf8Bytes()
            illegalChars = it.name.checkForIllegalCharacters()
            // ViewAction 1 refreshes the button state; ViewAction 0 then shows the
            // illegal-character error, which disables the button again.
            sendToView(ViewAction(this, 1))
            if(illegalChars.isNotEmpty()) {
                sendToView(ViewAction(this, 0))
            }
        }, Throwable::printStackTrace)
        // Disposing in onDestroy keeps a late result from reaching a destroyed presenter.
        disposeIn_onDestroy(disposable)
    }
}
