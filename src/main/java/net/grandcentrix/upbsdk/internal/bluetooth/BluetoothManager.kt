/*
 * Manages one Bluetooth LE link at a time to devices addressed by MAC, using RxAndroidBle. It
 * writes outgoing byte payloads to one characteristic and forwards notifications from another to
 * the DeviceConnectionManager. A connect call queues handlers in connectionHandler, and
 * startNextEstablishment hands the oldest queued MAC to startConnection. startConnection checks
 * the gating flags and calls establishConnection, whose chain connects with retries, discovers
 * services, subscribes to notifications, reports success and then streams received bytes. Any
 * failure goes through throwErrorConnection, then forceDisconnect, then checkDisconnection, which
 * clears per-MAC state, tells the device manager, publishes the connection list and starts the
 * next queued MAC. appInBackground blocks new work and aborts running chains.
 */
package net.grandcentrix.upbsdk.internal.bluetooth

import android.bluetooth.BluetoothDevice
import app.functional.Transformer
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.RxBleConnection
import com.polidea.rxandroidble.RxBleDevice
import com.polidea.rxandroidble.RxBleDeviceServices
import com.polidea.rxandroidble.exceptions.BleDisconnectedException
import net.grandcentrix.libupb.BluetoothConnector
import net.grandcentrix.libupb.DeviceConnectionManager
import net.grandcentrix.libupb.GenericErrorHandler
import net.grandcentrix.libupb.GenericSuccessHandler
import net.grandcentrix.upbsdk.helper.ConnectionScanner
import net.grandcentrix.upbsdk.internal.LostBondingInformer
import net.grandcentrix.upbsdk.internal.UpbLog
import net.grandcentrix.upbsdk.internal.util.toHex
import rx.Completable
import rx.Observable
import rx.Scheduler
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.UUID
import java.util.concurrent.TimeUnit.MILLISECONDS

private const val TAG = "UpbBM"
/**
 * Per-chain retry limit traced in retryWithDelay: with 3, the first two BleDisconnectedExceptions
 * each schedule a retry and the third ends the chain, so three link attempts in total.
 */
private const val MAX_CONNECTION_ATTEMPTS = 3
/**
 * Counts exhausted retry chains per MAC, and only a successful connection resets it. With 3, the
 * first two exhausted chains store 1 and 2. The third reaches 3, which is not stored, so
 * lostBondingInformer is told on the third and every later exhausted chain.
 */
private const val MAX_CONNECTION_ATTEMPTS_BONDED = 3
/**
 * Pause in milliseconds before each retry, applied through Observable.timer in retryWithDelay.
 */
private const val DELAY_TIME_RETRY_CONNECTION = 200L

/**
 * Target of the long writes built in sendKnx.
 */
private val writeCharacteristic: UUID =
    UUID.fromString("97696341-F77A-43AE-8C35-09F0C5245308")

/**
 * Characteristic subscribed for incoming data in setupNotification and startNotificationSetup.
 */
private val readNotifyCharacteristic: UUID =
    UUID.fromString("9769C769-F77A-43AE-8C35-09F0C5245308")

/**
 * Codes passed to the callers' error handlers, grouped by operation: -1x connect, -2x send, -3x
 * establish, -4x notification; errorDescriptions maps each one to log text only.
 */
private const val ERROR_CODE_ESTABLISHING_NOT_CONNECTED = -30
private const val ERROR_CODE_ESTABLISHING_AVOID_ESTABLISHING = -31
private const val ERROR_CODE_ESTABLISHING_ESTABLISHED_WHILE_IN_BACKGROUND = -32
private const val ERROR_CODE_ESTABLISHING_TERMINATE = -33
private const val ERROR_CODE_ESTABLISHING_ALREADY_CONNECTED = -34
private const val ERROR_CODE_ESTABLISHING_INTERRUPTED = -35
private const val ERROR_CODE_SENDING_NOT_CONNECTED = -20
private const val ERROR_CODE_SENDING_AVOID_SENDING = -21
private const val ERROR_CODE_SENDING_RESPONSE_ERROR = -22
private const val ERROR_CODE_NOTIFY_REGISTERED_WHILE_IN_BACKGROUND = -40
private const val ERROR_CODE_NOTIFY_NOTIFICATION_ERROR = -41
private const val ERROR_CODE_CONNECTING_AVOID_CONNECTING = -11
private const val ERROR_CODE_CONNECTING_AVOID_DFU = -12

/**
 * deviceManager is a function called at every use, so each call fetches the instance it returns at
 * that moment; when lostBondingInformer is null, bonding loss is only logged.
 */
internal class BluetoothManager(
    private val client: RxBleClient,
    private val deviceManager: () -> DeviceConnectionManager,
    private val lostBondingInformer: LostBondingInformer?
) : BluetoothConnector() {

    /**
     * startConnection compares establishedConnections.size against this, so a second establishment
     * can't start while one subscription is held.
     */
    val connectionLimitation: Int
        get() = 1
    /**
     * Written only by onMoveToBackground and onMoveToForeground; checked before connecting, before
     * establishing and inside the chain after connection and after notification setup.
     */
    private var appInBackground = false
    /**
     * Set in startConnection just before establishConnection; cleared only by
     * sendSuccessConnection and throwErrorConnection.
     */
    private var isConnecting = false
    /**
     * Filled by discoverServices once a link is up; sendKnx and setupNotification need an entry
     * here, and forceDisconnect removes it.
     */
    private val connections = LinkedHashMap<String, RxBleConnection>()
    /**
     * Establishment chain subscriptions; entries vanish through the chain's doOnUnsubscribe, which
     * checkDisconnection relies on.
     */
    private val establishedConnections = LinkedHashMap<String, Subscription>()
    /**
     * Pending writes per MAC, so forceDisconnect can cancel them all at once.
     */
    private val knxRequests = LinkedHashMap<String, CompositeSubscription>()
    /**
     * Pending connect callbacks; insertion order is the queue order read by
     * startNextEstablishment, and reassigning an existing key keeps its place.
     */
    private val connectionHandler = LinkedHashMap<String, GenericHandler>()
    /**
     * One entry per MAC: a second sendKnx before the first finishes replaces the first call's
     * handlers.
     */
    private val sendKnxHandler = LinkedHashMap<String, GenericHandler>()
    /**
     * Every MAC ever passed to connect; nothing here removes entries, and onMoveToBackground and
     * disconnectAllDevices disconnect all of them.
     */
    private val macAddressSets = LinkedHashSet<String>()
    /**
     * MACs that connect refuses with -12 until removeDeviceFromDFUList.
     */
    private val dfuMacAddressSets = LinkedHashSet<String>()
    private val responseTimestamp = LinkedHashMap<String, Long>()
    private val connectionAttempts = LinkedHashMap<String, Int>()
    private val connectionAttemptsBonded = LinkedHashMap<String, Int>()
    /**
     * Holds the MAC whose establishment is in progress; connectionAddressList adds it, and
     * startConnection refuses to restart it.
     */
    private val connectionProcessInfo = ConnectionProcessInfo()
    private var connectionScanner = ArrayList<ConnectionScanner>()
    /**
     * BLE operations are subscribed on the main thread, and their results are observed on this I/O
     * scheduler.
     */
    private val btScheduler: Scheduler = Schedulers.io()
    private val mainThread: Scheduler = AndroidSchedulers.mainThread()
    private val errorDescriptions = hashMapOf(
        ERROR_CODE_SENDING_NOT_CONNECTED  to "sendKnx() - device is not connected",
        ERROR_CODE_SENDING_AVOID_SENDING  to "sendKnx() - avoid sending data - reason: app is background or connection is null [OKAY]",
        ERROR_CODE_SENDING_RESPONSE_ERROR  to "sendKnx() - send error",
        ERROR_CODE_CONNECTING_AVOID_CONNECTING  to "connect() - avoid connection request - reason: app is in background [OKAY]",
        ERROR_CODE_CONNECTING_AVOID_DFU  to "connect() - avoid connection request - reason: device is in DFU mode [OKAY]",
        ERROR_CODE_ESTABLISHING_NOT_CONNECTED  to "establishConnection() - device is not connected",
        ERROR_CODE_ESTABLISHING_AVOID_ESTABLISHING  to "establishConnection() - avoid establish request - reason: app is in background [OKAY]",
        ERROR_CODE_ESTABLISHING_ESTABLISHED_WHILE_IN_BACKGROUND  to "establishConnection() - established connection while app in background [OKAY]",
        ERROR_CODE_ESTABLISHING_TERMINATE  to "establishConnection() - connection terminated",
        ERROR_CODE_ESTABLISHING_ALREADY_CONNECTED  to "startConnection() - device is connected but not by the app",
        ERROR_CODE_ESTABLISHING_INTERRUPTED  to "startConnection() - connection establishing interrupted by the app [OKAY]",
        ERROR_CODE_NOTIFY_REGISTERED_WHILE_IN_BACKGROUND  to "registerToReadNotification() - registered to notification while app in background [OKAY]",
        ERROR_CODE_NOTIFY_NOTIFICATION_ERROR  to "registerToReadNotification() - notification error")

    /**
     * The handler is stored before the DFU check so that throwErrorConnection can deliver -12 to
     * this caller.
     */
    override fun connect(
        mac: String,
        success: GenericSuccessHandler?,
        error: GenericErrorHandler?
    ) {
        UpbLog.v(TAG, "connect($mac)")
        macAddressSets.add(mac)
        connectionHandler[mac] = GenericHandler(success, error, System.currentTimeMillis())

        if (dfuMacAddressSets.contains(mac)) {
            throwErrorConnection(mac, ERROR_CODE_CONNECTING_AVOID_DFU)
            return
        }
        // forceDisconnect unsubscribes the old composite, and an unsubscribed RxJava 1
        // CompositeSubscription cancels anything later added, so a fresh one is needed per
        // session.
        knxRequests.remove(mac)?.clear()
        knxRequests[mac] = CompositeSubscription()

        // This starts the oldest queued MAC, which need not be this one; if gating in
        // startConnection blocks, this MAC waits until checkDisconnection tries the queue again.
        if (!appInBackground) startNextEstablishment()
        else throwErrorConnection(mac, ERROR_CODE_CONNECTING_AVOID_CONNECTING)
    }

    /**
     * Does nothing when no connect callbacks are queued.
     */
    private fun startNextEstablishment() {
        connectionHandler.keys.firstOrNull()?.let { startConnection(it) }
    }

    override fun sendKnx(
        mac: String,
        data: ByteArray,
        success: GenericSuccessHandler?,
        error: GenericErrorHandler?
    ) {
        UpbLog.v(TAG, "sendKnx($mac, ${data.toHex()})")

        // The library's state decides first; getBleDevice returning null would read as not
        // connected.
        if (client.getBleDevice(mac).isConnected) {
            sendKnxHandler[mac] = GenericHandler(
                success, error, System.currentTimeMillis())
            val connection = connections[mac]
            if (connection != null) {
                // The long write splits data into batches of connection.mtu bytes, and adding it
                // to the MAC's composite lets forceDisconnect cancel it mid-write.
                knxRequests[mac]!!.add(connection
                    .createNewLongWriteBuilder()
                    .setBytes(data)
                    .setCharacteristicUuid(writeCharacteristic)
                    .setMaxBatchSize(connection.mtu)
                    .build()
                    .subscribeOn(mainThread)
                    .observeOn(btScheduler)
                    .subscribe(
                        { sendSuccessKnx(mac) },
                        { throwErrorKnx(mac, ERROR_CODE_SENDING_RESPONSE_ERROR) }
                    )
                )
            } else {
                // Reached when the device reports CONNECTED but discoverServices has not yet
                // stored a connection object.
                throwErrorKnx(mac, ERROR_CODE_SENDING_AVOID_SENDING)
            }
        } else {
            throwErrorKnx(mac, ERROR_CODE_SENDING_NOT_CONNECTED)
        }
    }

    /**
     * Unsubscribing the establishment chain triggers its doOnUnsubscribe, removing its
     * establishedConnections entry; this has to happen before checkDisconnection so both maps are
     * empty there.
     */
    override fun forceDisconnect(mac: String) {
        UpbLog.v(TAG, "forceDisconnect($mac)")
        connections.remove(mac)
        knxRequests[mac]?.unsubscribe()
        // A missing entry gives null, which isn't false, so nothing is unsubscribed.
        if (establishedConnections[mac]?.isUnsubscribed == false) {
            establishedConnections[mac]?.unsubscribe()
        }
        connectionAttempts.remove(mac)
        responseTimestamp.remove(mac)
        checkDisconnection(mac)
    }

    fun addDeviceToDFUList(macAddress: String) {
        UpbLog.v(TAG, "add MAC address $macAddress to DFU MAC address list")
        // A set returns false for an existing element, so a repeated add only logs a warning.
        if (!dfuMacAddressSets.add(macAddress)) {
            UpbLog.w(TAG, "MAC address $macAddress did not add to the DFU MAC address list")
        }
    }

    /**
     * Reports -35 and drops the handler, but any running chain goes on; when it reaches
     * sendSuccessConnection, the missing handler routes it to throwErrorConnection, which tears
     * the link down.
     */
    fun interruptConnection(mac: String) {
        UpbLog.v(TAG, "interruptConnection($mac)")
        connectionHandler[mac]?.error?.onError(ERROR_CODE_ESTABLISHING_INTERRUPTED)
        connectionHandler.remove(mac)
    }

    /**
     * The flag is set at once so later connect calls fail with -11; the disconnect loop runs on
     * the main thread and goes through the device manager rather than forceDisconnect.
     */
    fun onMoveToBackground() {
        appInBackground = true
        Completable.complete()
            .observeOn(mainThread)
            .subscribe(
                {
                    macAddressSets.forEach { macAddress ->
                        disconnect(macAddress)
                    }
                },
                { UpbLog.v(TAG, "stop connection observer error", it) }
            )
    }

    /**
     * Only clears the flag; queued connections start again on the next connect or
     * checkDisconnection.
     */
    fun onMoveToForeground() {
        appInBackground = false
    }

    fun removeDeviceFromDFUList(macAddress: String) {
        UpbLog.v(TAG, "remove MAC address $macAddress from DFU MAC address list")
        if (!dfuMacAddressSets.remove(macAddress)) {
            UpbLog.w(TAG, "MAC address $macAddress did not remove from DFU MAC address list")
        }
    }

    /**
     * Success means neither the chain subscription nor the connection object remains; in both
     * outcomes the list is published and the next queued MAC is tried.
     */
    private fun checkDisconnection(macAddress: String) {
        if (establishedConnections[macAddress] == null && connections[macAddress] == null) {
            UpbLog.v(TAG, "disconnection successful $macAddress")
            sendKnxHandler.remove(macAddress)
            connectionHandler.remove(macAddress)
            deviceManager().deviceDisconnected(macAddress)
        } else {
            UpbLog.e(TAG, "disconnection failed $macAddress")
        }
        // A zero delay still runs through the timer, so scanners are notified later on the main
        // thread, not inline.
        sendConnectionList(0)
        startNextEstablishment()
    }

    private fun disconnect(macAddress: String) {
        UpbLog.v(TAG, "disconnect($macAddress)")
        deviceManager().disconnect(macAddress)
    }

    /**
     * Runs inside flatMapSingle: the thrown exception becomes the chain's onError, which
     * throwErrorConnection handles with -41.
     */
    private fun discoverServices(macAddress: String, connection: RxBleConnection): Single<RxBleDeviceServices> {
        if (appInBackground) throw InterruptedException("-32")
        UpbLog.v(TAG, "established connection to $macAddress")
        connections[macAddress] = connection
        return connections[macAddress]!!.discoverServices().toSingle()
    }

    private fun establishConnection(macAddress: String) {
        UpbLog.v(TAG, "establishConnection($macAddress)")

        if (appInBackground) {
            throwErrorConnection(macAddress, ERROR_CODE_ESTABLISHING_AVOID_ESTABLISHING)
            return
        }

        val device = client.getBleDevice(macAddress)

        // Any state other than DISCONNECTED, including CONNECTING, fails with -30.
        if (device.isDisconnected) {
            // If the handler is gone, for example after interruptConnection, no chain is started.
            connectionHandler[macAddress]?.let {
                connectionHandler[macAddress] = it.copy(time = System.currentTimeMillis())
                // Marks the MAC as in progress before subscribing, so the published list and
                // startConnection's gate already see it.
                connectionProcessInfo.mac = macAddress
                sendConnectionList()
                // The false argument asks RxAndroidBle for a direct connection, not autoConnect.
                establishedConnections[macAddress] = device.establishConnection(false)
                    .subscribeOn(mainThread)
                    .retryWhen(::retryWithDelay)
                    .doOnUnsubscribe {
                        establishedConnections.remove(macAddress)
                    }
                    .flatMapSingle { connection -> discoverServices(macAddress, connection) }
                    .flatMap { services -> setupNotification(macAddress, services) }
                    .doOnNext { notificationRegistered(macAddress) }
                    .flatMap { it }
                    .observeOn(btScheduler)
                    .subscribe(
                        { value ->
                            UpbLog.v(TAG, "receivedKnx($macAddress, ${value.toHex()})")
                            // Every notification value goes to the device manager as it arrives.
                            deviceManager().receivedKnx(macAddress, value)
                        },
                        { throwErrorConnection(macAddress, ERROR_CODE_NOTIFY_NOTIFICATION_ERROR, it) }
                    )
            }
        } else {
            throwErrorConnection(macAddress, ERROR_CODE_ESTABLISHING_NOT_CONNECTED)
        }
    }

    private fun notificationRegistered(macAddress: String) {
        // Throwing inside doOnNext errors the chain, which ends in throwErrorConnection with -41.
        if (appInBackground) throw InterruptedException("-40")
        UpbLog.v(TAG, "subscribed to notification of $macAddress")
        sendSuccessConnection(macAddress)
    }

    /**
     * Only BleDisconnectedException is retried. Example: with no prior counts, failures one and
     * two store 1 and 2 and wait 200 ms, and failure three moves to the bonded counter and errors
     * out.
     */
    private fun retryWithDelay(throwableObservable: Observable<out Throwable>): Observable<*> {
        return throwableObservable.flatMap {
            val observable: Observable<Long>
            if (it is BleDisconnectedException) {
                val macAddress = it.bluetoothDeviceAddress
                var attemptNumber = connectionAttempts[macAddress] ?: 0
                attemptNumber += 1
                // No handler means the connect was interrupted or already failed, so retrying
                // stops.
                if (connectionHandler[macAddress] == null) {
                    observable = Observable.error(InterruptedException("connection handler is null"))
                } else {
                    if (attemptNumber <MAX_CONNECTION_ATTEMPTS) {
                        connectionAttempts[macAddress] = attemptNumber
                        UpbLog.v(TAG, "retry connection with delay ($macAddress) attempts: $attemptNumber")
                        observable = Observable.timer(DELAY_TIME_RETRY_CONNECTION, MILLISECONDS)
                    }
                    else {
                        UpbLog.v(TAG, "retry connection failed maximum number of attempts reached ($macAddress)")
                        var bondingAttempts = connectionAttemptsBonded[macAddress] ?: 0
                        bondingAttempts+=1
                        if (bondingAttempts < MAX_CONNECTION_ATTEMPTS_BONDED){
                            UpbLog.v(TAG,"retry bonding connection attempts ($macAddress): $bondingAttempts")
                            connectionAttemptsBonded[macAddress] = bondingAttempts
                        } else {
                            lostBondingInformer?.inform(getBluetoothDevice(macAddress))
                        }
                        // After the limit the chain always errors, whether or not
                        // lostBondingInformer was told.
                        observable = Observable.error(InterruptedException("retry bonding connections failed maximum number of $MAX_CONNECTION_ATTEMPTS_BONDED bonding attempts reached  ($macAddress)"))
                    }
                }
            } else {
                // Any other error ends the chain without retry.
                observable = Observable.error(InterruptedException(it.toString()))
            }
            observable
        }
    }

    private fun sendConnectionList(msDelay:Long = 0) {
        Completable.timer(msDelay, MILLISECONDS)
            .observeOn(mainThread)
            .subscribe(
                {
                    connectionScanner.forEach {
                        // The list is computed when the timer fires, not when it is scheduled.
                        it.connections(connectionAddressList, 1)
                    }
                },
                { UpbLog.e(TAG, "sendConnectionList, $it") }
            )
    }

    private fun sendSuccessConnection(macAddress: String) {
        UpbLog.v(TAG, "sendSuccessConnection($macAddress)")
        // Clears the connecting flag even when the handler is missing, then resets both retry
        // counters and the in-progress marker.
        isConnecting = false
        if (connectionHandler.containsKey(macAddress)) {
            connectionHandler[macAddress]?.success?.onSuccess()
            connectionHandler.remove(macAddress)
            connectionAttempts.remove(macAddress)
            connectionAttemptsBonded.remove(macAddress)
            resetProcessInfo(macAddress)
        } else {
            // The caller withdrew, so the established link is reported as interrupted and forced
            // down.
            throwErrorConnection(macAddress, ERROR_CODE_ESTABLISHING_INTERRUPTED)
        }
    }

    private fun sendSuccessKnx(macAddress: String) {
        // Does nothing when there is no pending handler.
        sendKnxHandler[macAddress]?.success?.onSuccess()
        sendKnxHandler.remove(macAddress)
    }

    /**
     * Returns an observable of notification observables; the 200 ms timer delays the subscription
     * after service discovery.
     */
    private fun setupNotification(macAddress: String, deviceServices: RxBleDeviceServices): Observable<Observable<ByteArray>> {
        // Depends on discoverServices having stored the connection earlier in the same chain.
        val connection = connections[macAddress]?: throw IllegalStateException("connection object is null $macAddress")

        // An empty service list throws, which ends the chain with -41.
        if (deviceServices.bluetoothGattServices.isEmpty()) throw IllegalStateException("bluetoothGattServices are empty")

        UpbLog.v(TAG, "subscribe to notification of $macAddress")
        return Observable.timer(200L, MILLISECONDS).flatMap {
            connection.setupNotification(readNotifyCharacteristic)
        }
    }

    private fun startConnection(macAddress: String) {
        UpbLog.v(TAG, "startConnection($macAddress)")
        val device = client.getBleDevice(macAddress)

        // Example: while another MAC's chain is held, size 1 is not below the limit of 1, so this
        // MAC stays queued.
        val noOtherEstablishment = establishedConnections[macAddress] == null
                && establishedConnections.size < connectionLimitation

        val checkConnection = !appInBackground
                && !isConnecting
                && connectionProcessInfo.mac != macAddress
                && noOtherEstablishment
        // When the gates pass but the device is already connected outside this class, it fails
        // with -34; when the gates fail, nothing happens and the MAC stays queued.
        if (device.isDisconnected && checkConnection) {
            isConnecting = true
            establishConnection(macAddress)
        } else if (device.isConnected && checkConnection) {
            throwErrorConnection(macAddress, ERROR_CODE_ESTABLISHING_ALREADY_CONNECTED)
        }
    }

    /**
     * The caller's handler runs first, then state is cleared; forceDisconnect then ends in
     * checkDisconnection, which starts the next queued MAC. Errors without a throwable are logged
     * at info level.
     */
    private fun throwErrorConnection(macAddress: String, errorCode: Int, error: Throwable? = null) {
        isConnecting = false
        if (error == null) UpbLog.i(TAG, "mac: $macAddress error: $errorCode -> ${errorDescriptions[errorCode]}")
        else UpbLog.e(TAG, "mac: $macAddress error: $errorCode -> ${errorDescriptions[errorCode]}\n$error")
        connectionHandler[macAddress]?.error?.onError(errorCode)
        connectionHandler.remove(macAddress)
        connectionAttempts.remove(macAddress)
        resetProcessInfo(macAddress)
        forceDisconnect(macAddress)
    }

    /**
     * Affects only the send handler; the connection itself is kept.
     */
    private fun throwErrorKnx(macAddress: String, errorCode: Int, error: Throwable? = null) {
        if (error == null) UpbLog.i(TAG, "mac: $macAddress error: $errorCode -> ${errorDescriptions[errorCode]}")
        else UpbLog.e(TAG, "mac: $macAddress error: $errorCode -> ${errorDescriptions[errorCode]}\n$error")
        sendKnxHandler[macAddress]?.error?.onError(errorCode)
        sendKnxHandler.remove(macAddress)
    }

    private fun resetProcessInfo(macAddress: String) {
        // Clears it only when it refers to this MAC, so another in-progress establishment keeps
        // its marker.
        if (connectionProcessInfo.mac == macAddress) connectionProcessInfo.reset()
    }

    /**
     * A null device yields null, which compares unequal, so both properties read false.
     */
    private val RxBleDevice?.isConnected: Boolean
        get() = this?.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED

    private val RxBleDevice?.isDisconnected: Boolean
        get() = this?.connectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED

    /**
     * Used to hand the platform device to lostBondingInformer.
     */
    fun getBluetoothDevice(macAddress: String): BluetoothDevice {
        return client.getBleDevice(macAddress).bluetoothDevice
    }

    /**
     * Established chains first, then the in-progress MAC when it isn't blank.
     */
    val connectionAddressList: List<String> get() {
        val list = ArrayList(establishedConnections.keys)
        if (!connectionProcessInfo.mac.isBlank()) list.add(connectionProcessInfo.mac)
        return list.toList()
    }

    fun registerConnectionScanner(scanner: ConnectionScanner) {
        UpbLog.v(TAG, "register connection scanner")
        connectionScanner.add(scanner)
    }

    fun unregisterConnectionScanner(scanner: ConnectionScanner) {
        UpbLog.v(TAG, "unregister connection scanner")
        connectionScanner.remove(scanner)
    }

    /**
     * The bodies of the manager's lambdas under the names its compiled helpers call
     * (BluetoothAction, BluetoothErrorHandler, BluetoothFunction, BluetoothInvoker and the app's
     * dispatchers).
     */
    companion object {

        /**
         * Same loop as onMoveToBackground, without setting the flag or switching to the main
         * thread.
         */
        @JvmStatic
        fun disconnectAllDevices(manager: BluetoothManager) {
            manager.macAddressSets.forEach { macAddress -> manager.disconnect(macAddress) }
        }

        @JvmStatic
        fun notifyConnectionScanners(manager: BluetoothManager) {
            // Body of sendConnectionList's timer callback, run inline.
            manager.connectionScanner.forEach { it.connections(manager.connectionAddressList, 1) }
        }

        @JvmStatic
        fun onSendKnxError(manager: BluetoothManager, mac: String, error: Throwable) {
            // The throwable is ignored and logged at info level, matching sendKnx's error lambda.
            manager.throwErrorKnx(mac, ERROR_CODE_SENDING_RESPONSE_ERROR)
        }

        @JvmStatic
        fun onEstablishConnectionError(manager: BluetoothManager, mac: String, error: Throwable) {
            // Passes the throwable so it is logged at error level.
            manager.throwErrorConnection(mac, ERROR_CODE_NOTIFY_NOTIFICATION_ERROR, error)
        }

        /**
         * The written value is ignored; the Unit result is returned as Any?.
         */
        @JvmStatic
        fun onSendKnxSuccess(mac: String, manager: BluetoothManager, value: ByteArray): Any? = manager.sendSuccessKnx(mac)

        @JvmStatic
        fun onKnxReceived(mac: String, manager: BluetoothManager, value: ByteArray): Any? {
            UpbLog.v(TAG, "receivedKnx($mac, ${value.toHex()})")
            return manager.deviceManager().receivedKnx(mac, value)
        }

        /**
         * Same step as the chain's flatMapSingle, including the background check that throws.
         */
        @JvmStatic
        fun onConnectionEstablished(manager: BluetoothManager, mac: String, connection: RxBleConnection): Any? =
            manager.discoverServices(mac, connection)

        /**
         * Same as the chain's first flatMap, with the same empty-service and missing-connection
         * exceptions.
         */
        @JvmStatic
        fun onServicesDiscovered(manager: BluetoothManager, mac: String, services: RxBleDeviceServices): Any? =
            manager.setupNotification(mac, services)

        /**
         * Same as the chain's doOnNext; the notification observable is ignored.
         */
        @JvmStatic
        fun onNotificationSubscribed(manager: BluetoothManager, mac: String, notification: Observable<*>): Any? =
            manager.notificationRegistered(mac)

        /**
         * setupNotification's inner step without its checks; the timer tick is ignored.
         */
        @JvmStatic
        fun startNotificationSetup(connection: RxBleConnection, tick: Long): Any? =
            connection.setupNotification(readNotifyCharacteristic)

        /**
         * Identity, matching flatMap { it } in the chain.
         */
        @JvmStatic
        fun handleEmission(notification: Observable<*>): Any? = notification

        /**
         * Error callback of onMoveToBackground's Completable.
         */
        @JvmStatic
        fun handleError(error: Throwable): Any? = UpbLog.v(TAG, "stop connection observer error", error)

        /**
         * Error callback of sendConnectionList's timer.
         */
        @JvmStatic
        fun handleFailure(error: Throwable): Any? = UpbLog.e(TAG, "sendConnectionList, $error")

        // A Kotlin function handed to RxJava 1 as Func1 or Action1.

        @JvmStatic
        fun transformValue(target: Transformer, value: Any?): Any? = target.invoke(value)

        /**
         * Like every transform function here, this returns target.invoke(value) unchanged.
         */
        @JvmStatic
        fun transformResult(target: Transformer, value: Any?): Any? = target.invoke(value)

        @JvmStatic
        fun transformItem(target: Transformer, value: Any?): Any? = target.invoke(value)

        @JvmStatic
        fun transformEvent(target: Transformer, value: Any?): Any? = target.invoke(value)

        @JvmStatic
        fun transformResponse(target: Transformer, value: Any?): Any? = target.invoke(value)

        @JvmStatic
        fun transformData(target: Transformer, value: Any?): Any? = target.invoke(value)

        /**
         * Each consume function calls the given function and discards its result.
         */
        @JvmStatic
        fun consumeNotificationResult(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun consumeSendKnxResult(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun consumeMoveToBackground(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun consumeSendConnectionList(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun consumeEstablishError(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }
    }
}
