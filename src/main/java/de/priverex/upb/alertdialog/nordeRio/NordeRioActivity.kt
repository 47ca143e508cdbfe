/*
 * Shows a NordeRioDialog for one ChangingDevice taken from the launching intent. providePresenter
 * rebuilds the device from the "changing_device" extra and hands it to NordeRioViewAttacher.
 * showNordeRioDialog receives a ChangingDevice and serializes it again into the dialog's
 * arguments. informed closes the activity.
 */
package de.priverex.upb.alertdialog.nordeRio

import selvinia.NordeRioView
import selvinia.NordeRioViewAttacher
import norderio.NordeRioDialog
import android.os.Bundle
import de.priverex.upb.alertdialog.R
import mvp.PresenterActivity
import net.grandcentrix.libupb.ChangingDevice
import net.grandcentrix.upbsdk.ext.SerializableChangingDevice
import net.grandcentrix.upbsdk.ext.toSerializableChangingDevice

class NordeRioActivity : PresenterActivity<NordeRioViewAttacher, NordeRioView>(), NordeRioView {

    fun informed() {
        finish()
    }

    override fun providePresenter(): NordeRioViewAttacher {
        val changingDevice = (intent.extras?.getSerializable("changing_device") as SerializableChangingDevice)
                .toChangingDevice()

        // Throws IllegalArgumentException with this message when toChangingDevice returns null.
        requireNotNull(changingDevice, {
            "changingDevice is not in intent" })

        return NordeRioViewAttacher(changingDevice)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
    }

    override fun showNordeRioDialog(changingDevice: ChangingDevice) {
        val dialog = NordeRioDialog()
        val args = Bundle()
        // The device is converted back to its serializable form so it can be stored in the Bundle
        // arguments.
        args.putSerializable("bundle_changing_device", changingDevice.toSerializableChangingDevice())
        dialog.arguments = args
        val fm = supportFragmentManager
        dialog.show(fm, NordeRioDialog::class.java.simpleName)
    }
}
