/*
 * Holds two RxJava Actions for the pairing presenter. Case 0 is the completion handler of the
 * discovery stream: it shows PairingFailed and records a non-fatal exception to Crashlytics. Any
 * other index runs on disposal of the bond stream.
 */
package de.priverex.upb.pairing

import android.bluetooth.BluetoothDevice
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Action

class PairingRunnable(
    val presenter: PairingPresenter,
    val caseIndex: Int
) : Action {
    override fun run() {
        val presenter = presenter
        when (caseIndex) {
            0 -> {
                presenter.viewState = PairingFailed
                presenter.dispatchRender()
                val throwable = Exception("Scanning completed, should never happen")
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
            else -> {
                // The failure is shown only if disposal comes while the bond state is neither
                // BONDED nor NONE; those two states were already handled by PairingCallback case
                // 4.
                if (presenter.lastState != BluetoothDevice.BOND_BONDED && presenter.lastState != BluetoothDevice.BOND_NONE) {
                    presenter.viewState = PairingFailed
                    presenter.dispatchRender()
                }
            }
        }
    }
}
