/*
 * Turns the Bluetooth manager's connection list into an Observable of BluetoothConnectionInfo
 * keyed by device uid. Each subscription first receives the current connections, then one emission
 * per update from its own ConnectionScanner, which disposal unregisters from the manager. Both
 * paths use the same conversion, which looks each MAC address up in the DeviceManager.
 */
package net.grandcentrix.upbsdk.internal

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import net.grandcentrix.libupb.DeviceManager
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo
import net.grandcentrix.upbsdk.helper.ConnectionScanner
import net.grandcentrix.upbsdk.internal.bluetooth.BluetoothManager
import java.util.LinkedHashMap

/**
 * The connection scanner each subscription registers.
 */
typealias ScannerListener = ConnectionScanner

internal class ConnectionObservable : Observable<BluetoothConnectionInfo> {

    private val bluetoothManager: BluetoothManager
    private val deviceManager: DeviceManager

    constructor(bluetoothManager: BluetoothManager, deviceManager: DeviceManager) {
        this.bluetoothManager = bluetoothManager
        this.deviceManager = deviceManager
    }

    override fun subscribeActual(observer: Observer<in BluetoothConnectionInfo>) {

        val scanner = object : ConnectionScanner() {
            override fun connections(list: List<String>, connectionLimitation: Int) {
                observer.onNext(wrapToBluetoothConnectionInfo(list, connectionLimitation))
            }
        }

        observer.onSubscribe(Disposables.fromRunnable { unregisterScanner(this, scanner) })

        // The current connections are emitted right after onSubscribe, before any scanner update.
        observer.onNext(wrapToBluetoothConnectionInfo(bluetoothManager.connectionAddressList,
                bluetoothManager.connectionLimitation))

        // Registration comes after the snapshot emission, so the first value reflects the
        // manager's list at subscribe time.
        bluetoothManager.registerConnectionScanner(scanner)
    }

    /**
     * MAC addresses whose uid is null or blank are left out. The LinkedHashMap keeps list order,
     * and when two addresses share a uid only the later one stays. For example, AA mapped to u1
     * and BB mapped to null give {u1=AA}.
     */
    private fun wrapToBluetoothConnectionInfo(macAddressList: List<String>, connectionLimitation: Int) : BluetoothConnectionInfo {
        var deviceUid: String
        val connectedDevices : MutableMap<String, String> = LinkedHashMap()
        for (macAddress in macAddressList) {
            deviceUid = deviceManager.getDeviceUid(macAddress) ?: ""
            if (!deviceUid.isBlank()) {
                connectedDevices.put(deviceUid, macAddress)
            }
        }
        return BluetoothConnectionInfo(connectedDevices, connectionLimitation)
    }

    /**
     * The scanner's unregistering under the name the app's BackupActionRunnable calls.
     */
    companion object {
        @JvmStatic
        fun unregisterScanner(observable: ConnectionObservable, scanner: ScannerListener) {
            observable.bluetoothManager.unregisterConnectionScanner(scanner)
        }
    }
}
