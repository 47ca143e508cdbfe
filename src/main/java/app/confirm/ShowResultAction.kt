package app.confirm

import androidx.fragment.app.DialogFragment
import de.priverex.upb.configure.ConfigureView
import de.priverex.upb.configure.pin.PinView
import de.priverex.upb.configure.sensor.SensorView
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction

/**
 * Tells a view how a step ended; the code picks the view and what it does. 0 to 4 close a dialog
 * (confirm, settings, parameter, parameter input, parameter edit); 6 to 11 end the configure
 * screen; 21 to 25 the PIN pad; 27 and 29 the sensor screen.
 */
class ShowResultAction<V : TiView>(val code: Int) : ViewAction<V> {
    override fun call(view: V) {
        when (code) {
            0, 1, 2, 3, 4 -> (view as DialogFragment).dismiss()
            6 -> (view as ConfigureView).openConfigCommitFailedDialog()
            7 -> (view as ConfigureView).goToOverview()
            8 -> (view as ConfigureView).closeAfterSuccessfulConfiguration()
            9 -> (view as ConfigureView).goToOverview()
            10 -> (view as ConfigureView).closeBecauseDeviceNotFound()
            11 -> (view as ConfigureView).closeBecauseCanceled()
            21 -> (view as PinView).continueWithResult()
            22, 23 -> (view as PinView).selectPinText()
            24 -> (view as PinView).continueWithoutConfig()
            25 -> (view as PinView).close()
            27 -> (view as SensorView).finishAndReturn()
            29 -> (view as SensorView).clearSensorList()
            else -> throw IllegalArgumentException("no result action for code $code")
        }
    }
}
