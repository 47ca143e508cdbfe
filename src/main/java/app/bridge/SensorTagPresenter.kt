package app.bridge

import app.prefs.RxPresenter
import de.priverex.upb.R
import app.schedule.ui.hyphenateAddress
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.upbsdk.UpbSdk

class SensorTagPresenter(
        val sdk: UpbSdk,
        val deviceId: String,
        val sensorTag: String,
        val macAddress: String) : RxPresenter<MacAddressView>() {

    var device: ConfigurableDevice? = null

    override fun onAttachView(view: MacAddressView) {
        super.onAttachView(view)
        val hyphenatedMacAddress = macAddress.hyphenateAddress()
        // Every MacAddressView attached here must be a MacAddressDialog; any other view throws
        // ClassCastException.
        val fragment = view as MacAddressDialog
        fragment.subtitleView.text = fragment.getString(R.string.macAddress, sensorTag, hyphenatedMacAddress)
    }

    override fun onCreate() {
        super.onCreate()
        val disposable = sdk.getDevice(deviceId)
                .subscribe({
                    device = it
                }, Throwable::printStackTrace)
        // Disposed in onDestroy; a late onCreate throws instead of keeping an untracked
        // subscription.
        disposeIn_onDestroy(disposable)
    }

}
