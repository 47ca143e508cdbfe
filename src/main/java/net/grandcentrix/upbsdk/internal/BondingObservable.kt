/*
 * Emits a Bluetooth device's bond state as an Observable of Int. A subscriber to an already bonded
 * device gets BOND_BONDED at once with an empty disposable, and nothing is registered. Otherwise a
 * receiver for bond-state broadcasts is registered and bonding is started. BOND_NONE leads to
 * delayed retries, and ERROR unregisters the receiver and fails the stream. Disposing unregisters
 * the receiver through the companion function.
 */
package net.grandcentrix.upbsdk.internal

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

private const val TAG = "BondingObservable"

/**
 * The bond-state receiver each subscription registers.
 */
typealias BondingReceiver = BroadcastReceiver

/**
 * Returns the current bond state of the passed BluetoothDevice and registers a BroadcastReceiver,
 * that returns each following bond state change to the passed observer
 */
class BondingObservable(private val context: Context, private val bluetoothDevice: BluetoothDevice) : Observable<Int>() {

    /**
     * Shared by every subscription to this instance, so retries used by one subscriber are not
     * reset for the next.
     */
    private var currentRetries = 0
    private val maxRetries = 3

    override fun subscribeActual(observer: Observer<in Int>) {

        if (bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED) {
            observer.onSubscribe(Disposables.empty())
            observer.onNext(BluetoothDevice.BOND_BONDED)
            return
        }

        // Create a BroadcastReceiver for ACTION_BOND_STATE_CHANGED
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                    when (bondState) {
                        // BOND_BONDED is passed on without completing or unregistering, so the
                        // receiver stays registered until disposal.
                        BluetoothDevice.BOND_BONDED -> observer.onNext(bondState)
                        BluetoothDevice.BOND_NONE -> handleUnsuccessfulBondingTry(observer)
                        BluetoothDevice.ERROR -> {
                            unregisterBondReceiver(this@BondingObservable, this)
                            observer.onError(Throwable("Pairing process failed"))
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // The disposable is handed out before the receiver is registered and bonding starts, so
        // the observer holds the means to unregister before any broadcast can arrive.
        observer.onSubscribe(Disposables.fromRunnable { unregisterBondReceiver(this, receiver) })

        UpbLog.i(TAG, "register bonding BroadcastReceiver (${bluetoothDevice.address}")
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))

        bluetoothDevice.createBond()
    }

    /**
     * With maxRetries at 3, each of the first three BOND_NONE broadcasts schedules another
     * createBond after 500 ms. The fourth emits BOND_NONE to the observer instead of an error.
     */
    private fun handleUnsuccessfulBondingTry(observer: Observer<in Int>) {
        if (currentRetries < maxRetries) {
            currentRetries++
            // Wait some time and try to pair again
            Handler().postDelayed({
                bluetoothDevice.createBond()
            }, 500)
        } else {
            observer.onNext(BluetoothDevice.BOND_NONE)
        }
    }

    /**
     * The receiver's unregistering, under the name the app's BackupActionRunnable calls.
     */
    companion object {
        @JvmStatic
        fun unregisterBondReceiver(observable: BondingObservable, receiver: BondingReceiver) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it lets this run twice, for example once in the ERROR branch
            // and again on disposal.
            try {
                UpbLog.i(TAG, "unregister bonding BroadcastReceiver (${observable.bluetoothDevice.address})")
                observable.context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                UpbLog.e(TAG, "Bonding BroadcastReceiver is already not registered (${observable.bluetoothDevice.address})")
            }
        }
    }
}
