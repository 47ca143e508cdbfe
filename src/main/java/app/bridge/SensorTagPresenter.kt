package app.bridge

import app.prefs.BasePresenter
import app.schedule.ui.hyphenateAddress
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk

class SensorTagPresenter(
        val sdk: UpbSdk,
        val deviceId: String,
        val sensorTag: String,
        val macAddress: String) : BasePresenter<SensorTagView>() {

    var device: ConfigurableDevice? = null

    override fun onAttachView(view: SensorTagView) {
        super.onAttachView(view)
        val hyphenatedMacAddress = macAddress.hyphenateAddress()
        // Every SensorTagView attached here must be a SensorTagFragment; any other view throws
        // ClassCastException.
        val fragment = view as SensorTagFragment
        fragment.messageTextView.text = fragment.getString(R.string.macAddress, sensorTag, hyphenatedMacAddress)
    }

    override fun onCreate() {
        super.onCreate()
        val disposable = sdk.getDevice(deviceId)
                .subscribe({
                    device = it
                }, {
                })
        // Presenter disposables are null once destroyed, so a late onCreate throws instead of
        // keeping an untracked subscription.
        val presenterDisposables = disposableHandler.presenterDisposables
                ?: throw IllegalStateException("disposable handling doesn't work when the presenter has reached the DESTROYED state")
        presenterDisposables.add(disposable)
    }

}
