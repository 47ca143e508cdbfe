/*
 * Scans for BLE devices with RxAndroidBle and passes each named device's advertisement, with its
 * manufacturer data flattened into one byte array, to the library's ReceivedAdvertisementHandler.
 * start stores the handler, returns early while a scan subscription is live, and otherwise
 * subscribes to a low-latency scan. retryWhen restarts that scan after a BleScanException if the
 * client is READY. stop unsubscribes and drops the handler, so a later start needs a handler
 * again. A separately set DFUScanner is told when its dfuAddress appears in the results.
 */
package net.grandcentrix.upbsdk.internal.bluetooth

import android.util.SparseArray
import app.functional.Transformer

import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.exceptions.BleScanException
import com.polidea.rxandroidble.internal.RxBleLog
import com.polidea.rxandroidble.scan.ScanResult
import com.polidea.rxandroidble.scan.ScanSettings

import java.util.Date
import java.util.concurrent.TimeUnit

import net.grandcentrix.libupb.AdvertisementInfo
import net.grandcentrix.libupb.DeviceAdvertisementManager
import net.grandcentrix.libupb.ReceivedAdvertisementHandler
import net.grandcentrix.upbsdk.DFUScanner
import net.grandcentrix.upbsdk.internal.UpbLog

import rx.Observable
import rx.Subscription

/**
 * DEFAULT_SCAN_RETRY_TIME is the retry delay when a BleScanException carries no retry date.
 * SCAN_RETRY_OFFSET is added on top of a suggested date.
 */
private const val DEFAULT_SCAN_RETRY_TIME = 30000L
private const val SCAN_RETRY_OFFSET = 100L
private const val TAG = "DiscoveryManager"

internal class DiscoveryManager(private val client: RxBleClient) : DeviceAdvertisementManager() {
    
    private var libAdvertisingHandler: ReceivedAdvertisementHandler? = null
    /**
     * A non-null subscription that is not unsubscribed means a scan is running, and start uses
     * that to avoid a second scan.
     */
    private var scanningDisposable: Subscription? = null
    
    private var dfuScanner: DFUScanner? = null
    
    /**
     * Called when a device is discovered.
     */
    private fun handleScanResult(scanResult: ScanResult) {
        val bleDevice = scanResult.bleDevice
        val advertisements = scanResult.scanRecord.manufacturerSpecificData
        val address = bleDevice.macAddress
        var name = bleDevice.name
        
        // Devices without a name are dropped before anything else, including the DFU check.
        if (name == null) {
            return
        }
        
        val additionalInfos = bleDevice.name + " " + bleDevice.macAddress
        
        address ?: return
        
        // This is an exact string match on the MAC. It runs before the handler lookup, so the DFU
        // scanner is told even when no handler is set.
        if (dfuScanner?.dfuAddress == address) {
            dfuScanner?.scanned()
        }
        
        val manufacturerData: SparseArray<ByteArray> = scanResult.scanRecord.manufacturerSpecificData
        // Worked example: key 0x0123 with payload [0xAA] adds [0x23, 0x01, 0xAA]. Entries are
        // joined in SparseArray index order, which is ascending key order. No manufacturer data
        // gives an empty array.
        var bytes = ByteArray(0)
        for (index in 0 until manufacturerData.size()) {
            val key = manufacturerData.keyAt(index)
            // manufacturer id as two little-endian bytes, followed by its payload
            val entry = byteArrayOf(key.toByte(), (key shr 8).toByte()) + manufacturerData.valueAt(index)
            bytes += entry
        }
        
        val adInfo = AdvertisementInfo(address, additionalInfos, bytes)
        
        // The property is read once, so the null check and the call use the same handler.
        val advertisingHandler = libAdvertisingHandler
        if (advertisingHandler != null) {
            advertisingHandler.onReceivedAdvertisement(adInfo)
        } else {
            UpbLog.w(TAG, "no advertising handler")
        }
    }
    
    /**
     * @param errorsObservable if error is BleScanException and the client is ready, scanning is repeated
     * after a delay, else the scanning fails with an error
     * @return an Observable which will retry to subscribe when the errorsObservable gets a value
     */
    fun retryWithDelay(errorsObservable: Observable<out Throwable>): Observable<*> {
        // Suppose the suggestion lies 5000 ms ahead: the delay is 5100 ms. With no suggestion it
        // is 30000 ms. Any other throwable, or a client that is not READY, becomes an error
        // wrapped in InterruptedException. That ends the retries and reaches logScanError.
        return errorsObservable.flatMap { ex ->
            if (ex is BleScanException) {
                val currentMillis = System.currentTimeMillis()
                val date: Date? = ex.retryDateSuggestion
                val retryDateSuggestion = date?.time
                val delay =
                    retryDateSuggestion?.minus(currentMillis)?.plus(SCAN_RETRY_OFFSET)
                        ?: DEFAULT_SCAN_RETRY_TIME
                UpbLog.v(TAG, "BleScanException - retry delay of $delay milliseconds")
                
                
                if (client.state == RxBleClient.State.READY) {
                    // timer emits once after the delay, and retryWhen resubscribes to the scan on
                    // that emission.
                    Observable.timer(delay, TimeUnit.MILLISECONDS)
                } else {
                    Observable.error<Any>(
                        InterruptedException(
                            ex.toString()
                        )
                    )
                }
            } else {
                Observable.error<Any>(
                    InterruptedException(
                        ex.toString()
                    )
                )
            }
            
            
        }
    }
    
    private fun logScanError(settings: ScanSettings, throwable: Throwable) {
        UpbLog.e(TAG, "scanBleDevices $settings", throwable)
    }
    
    override fun start(handler: ReceivedAdvertisementHandler?) {
        // A null argument keeps the previously stored handler.
        handler?.let {
            libAdvertisingHandler = it
        }
        val disposable = scanningDisposable
        // The handler may already have been replaced above even though no new scan starts.
        if (disposable != null && !disposable.isUnsubscribed) {
            UpbLog.v(TAG, "already scanning")
            return
        }
        
        
        val libAdvertisingHandler = libAdvertisingHandler
        // Without a handler no scan starts, because results would have nowhere to go.
        if (libAdvertisingHandler == null) {
            UpbLog.v(TAG, "no handler, can't start scanning")
            return
        }
        
        UpbLog.v(TAG, "started ble scanning")
        
        // This sets RxBleLog's global level on every start that gets this far.
        RxBleLog.setLogLevel(android.util.Log.VERBOSE)
        
        val scanSettings =
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        
        // The unsubscribe hook fires when the subscription is torn down, for example by stop.
        val bleScanner = client.scanBleDevices(scanSettings).doOnUnsubscribe { logUnsubscribed() }
        
        val retryWhen = bleScanner.retryWhen(::retryWithDelay)
        
        // The callbacks take each result, the final error once retries give up, and completion.
        scanningDisposable =
            retryWhen.subscribe(
                { scanResult -> handleScanResult(scanResult) },
                { throwable -> logScanError(scanSettings, throwable) },
                { logScanCompleted() }
            )
    }
    
    /**
     * This only stores the scanner. Matching happens in handleScanResult, and only while a scan
     * from start is running.
     */
    fun startDFUScanner(scanner: DFUScanner) {
        dfuScanner = scanner
        UpbLog.v(TAG, "started DFU scanning")
    }
    
    override fun stop() {
        scanningDisposable?.unsubscribe()
        // Clearing the reference lets the next start subscribe again.
        scanningDisposable = null
        
        // Once the handler is cleared, start(null) logs and returns without scanning.
        libAdvertisingHandler = null
        
        UpbLog.v(TAG, "stopped ble scanning")
    }
    
    fun stopDFUScanner() {
        dfuScanner = null
        UpbLog.v(TAG, "stopped DFU scanning")
        
    }

    /**
     * The bodies of the manager's lambdas under the names its compiled helpers call
     * (DiscoveryAction, BluetoothFunction and the app's dispatchers).
     */
    companion object {
        
        @JvmStatic
        fun logUnsubscribed() {
            UpbLog.v(TAG, "unsubscribed from scanning")
        }
        
        @JvmStatic
        fun logScanCompleted() {
            UpbLog.v(TAG, "scanning completed")
        }
        
        @JvmStatic
        fun handleScanResult(manager: DiscoveryManager, scanResult: ScanResult): Any? = manager.handleScanResult(scanResult)
        
        @JvmStatic
        fun transformScanResult(target: Transformer, value: Any?): Any? = target.invoke(value)
        
        @JvmStatic
        fun transformDiscoveredDevice(target: Transformer, value: Any?): Any? = target.invoke(value)
        
        @JvmStatic
        fun runStartAction(function: (Any?) -> Any?, value: Any?) {
            // The function's result is discarded.
            function(value)
        }
    }
}
