/*
 * Implements the public UpbSdk by wrapping each library operation in an RxJava Completable, Single
 * or Observable. The work starts only on subscription, and each emitter is completed or failed
 * from the library's success and error handlers. The library, discovery manager, Bluetooth
 * manager, preferences and adapter state receiver are built lazily through UpbSdkSupplier, and the
 * companion's create functions build each of them from the instance's other parts. Foreground and
 * background events register or unregister the state receiver and start or stop discovery. The
 * shared mutable state is the map of open connections and the pending commit counter with its
 * waiters, each guarded by synchronized blocks.
 */
@file:JvmName("UpbSdkImplKt")

package net.grandcentrix.upbsdk.internal

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import com.polidea.rxandroidble.RxBleClient
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ActorChangedInformer
import net.grandcentrix.libupb.AsyncProcess
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConfigurationConflictResolver
import net.grandcentrix.libupb.ConfigurationManager
import net.grandcentrix.libupb.ConfigurationPreset
import net.grandcentrix.libupb.ConflictResolution
import net.grandcentrix.libupb.ConnectionStatus
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceConnectionManager
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.libupb.ExportImportConfiguration
import net.grandcentrix.libupb.LibUpb
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.Room
import net.grandcentrix.libupb.RoomItem
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.Logger
import net.grandcentrix.upbsdk.UPBPreferences
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo
import net.grandcentrix.upbsdk.helper.DFUScanResult
import net.grandcentrix.upbsdk.internal.bluetooth.BluetoothManager
import net.grandcentrix.upbsdk.internal.bluetooth.DiscoveryManager
import net.grandcentrix.upbsdk.internal.util.GenericError
import net.grandcentrix.upbsdk.internal.util.Handlers

private const val DETECTOR_FIRMWARE_VERSION = "00000000040D00000000"
private const val TIMER_FIRMWARE_VERSION = "00000000050D00000000"

private const val TAG = "UpbSdkImpl"

/**
 * The SDK over libupb: every call goes to the library's managers, the Bluetooth layer or the
 * preferences. The library and the Bluetooth layer are created on first use.
 */
internal class UpbSdkImpl(private val application: Application) :
    UpbSdk, AppForegroundObserver.AppForegroundListener, Discoverer {

    /**
     * One client is shared by the discovery and Bluetooth managers and is created on the first
     * access by either of them.
     */
    private val rxBleClient: RxBleClient by lazy { RxBleClient.create(application) }

    /**
     * AddDeviceObservable reads the device manager through this property. The first access from
     * any SDK call builds the library.
     */
    val libUpb: LibUpb by lazy { UpbSdkSupplier(this, 1).get() as LibUpb }

    private val discoveryManager: DiscoveryManager by lazy { UpbSdkSupplier(this, 2).get() as DiscoveryManager }

    private val bluetoothManager: BluetoothManager by lazy { UpbSdkSupplier(this, 3).get() as BluetoothManager }

    private val upbPreferences: UPBPreferences by lazy { UpbSdkSupplier(this, 4).get() as UPBPreferences }

    private val bluetoothChangedReceiver: BluetoothChangedReceiver by lazy {
        UpbSdkSupplier(this, 5).get() as BluetoothChangedReceiver
    }

    /**
     * Handed to the library when it is created. Changing its inner resolver through
     * conflictResolver takes effect without recreating the library. Its callback property is what
     * setConflictResult answers.
     */
    private val delegateConflictResolver = DelegateConflictResolver(DelegatedConflictResolver())

    /**
     * Passed to the library at creation; the actorChangedInformer property reads and writes the
     * informer inside it.
     */
    private val delegateActorChangedInformer = DelegateActorChangedInformer()

    /**
     * The BluetoothManager keeps the informer it was built with, so it gets this one, which asks
     * [lostBondingInformer] at the time of the event.
     */
    private val delegateLostBondingInformer = object : LostBondingInformer {
        override fun inform(device: android.bluetooth.BluetoothDevice) {
            lostBondingInformer?.inform(device)
        }
    }

    /**
     * Open device connections by device uid; closeConnection disposes them.
     */
    private val connections = HashMap<String, Disposable>()

    /**
     * Commits still running, and those waiting in doAfterCommitted for them to end.
     */
    private var pendingCommits = 0
    /**
     * Also serves as the lock for pendingCommits: every read or change of either field happens
     * inside synchronized(commitWaiters).
     */
    private val commitWaiters = ArrayList<CompletableEmitter>()

    /**
     * Guards both registering and unregistering, so repeated foreground or background events
     * neither register the receiver twice nor unregister one that is not registered.
     */
    private var receiverRegistered = false

    /**
     * Stored in UpbLog, so the logger applies to all UpbLog calls, including those made by the
     * observables.
     */
    override var logger: Logger?
        get() = UpbLog.logger
        set(value) {
            UpbLog.logger = value
        }

    override var actorChangedInformer: ActorChangedInformer?
        get() = delegateActorChangedInformer.informer
        set(value) {
            // The library keeps the delegate, so a new informer takes effect without recreating
            // the library.
            delegateActorChangedInformer.informer = value
        }

    /**
     * Read at each bonding loss through delegateLostBondingInformer; while it is null, the event
     * is dropped.
     */
    override var lostBondingInformer: LostBondingInformer? = null

    /**
     * Read when a connection is opened, and used by resetLostConnection for its reset. A null
     * value makes openConnectionTask fall back to DelegateConnectionInformer, which only logs.
     */
    override var lostConnectionInformer: LostConnectionInformer? = null

    /**
     * With no resolver set, conflicts resolve to the local configuration (DelegatedConflictResolver).
     */
    override var conflictResolver: ConfigurationConflictResolver?
        get() = delegateConflictResolver.resolver
        set(value) {
            delegateConflictResolver.resolver = value ?: DelegatedConflictResolver()
        }

    override var privacyPolicyAcceptance: Boolean
        get() = upbPreferences.getPrivacyPolicyAcceptance()
        set(value) {
            // Persisted in UPBPreferences; each read goes to the preferences rather than to a
            // cached field.
            upbPreferences.setPrivacyPolicyAcceptance(value)
        }

    /**
     * Reading this builds the library if it does not exist yet.
     */
    override val versionName: String
        get() = libUpb.versionName

    /**
     * Single.fromCallable defers the library read until subscription and runs it on the
     * subscribing thread, so each subscriber gets a fresh configuration.
     */
    override val exportableObjects: Single<ExportImportConfiguration>
        get() = Single.fromCallable(callable<ExportImportConfiguration>(UpbSdkCallable(0, this)))

    override val bluetoothConnectionInfo: Observable<BluetoothConnectionInfo>
        get() = ConnectionObservable(bluetoothManager, libUpb.deviceManager)

    override fun onMovedToForeground() {
        UpbLog.v(TAG, "moved to foreground")
        bluetoothManager.onMoveToForeground()
        if (!receiverRegistered) {
            // The receiver hears only adapter on and off changes, through ACTION_STATE_CHANGED.
            application.registerReceiver(bluetoothChangedReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            receiverRegistered = true
        }
        startDiscovery()
    }

    override fun onMovedToBackground() {
        UpbLog.v(TAG, "moved to background")
        bluetoothManager.onMoveToBackground()
        stopDiscovery()
        // Android's unregisterReceiver throws for a receiver that is not registered, so the flag
        // must be checked first.
        if (receiverRegistered) {
            application.unregisterReceiver(bluetoothChangedReceiver)
            receiverRegistered = false
        }
    }

    override fun startDiscovery() {
        // The caller gets no result; an enable failure is only logged through p.
        libUpb.enableDeviceDiscovery(
            Handlers.success { UpbLog.v(TAG, "device discovery enabled") },
            Handlers.error { p(it) })
    }

    override fun stopDiscovery() {
        libUpb.disableDeviceDiscovery()
    }

    override fun restartDiscovery() {
        // Disables and then enables discovery again; a failure to enable is only logged through
        // b0.
        libUpb.disableDeviceDiscovery()
        libUpb.enableDeviceDiscovery(
            Handlers.success { UpbLog.v(TAG, "device discovery restarted") },
            Handlers.error { b0(it) })
    }

    /**
     * Nothing runs at this call. Each subscription starts its own update, and updateDeviceTask
     * completes or fails the emitter from the library's handlers.
     */
    override fun updateDevice(_device: ConfigurableDevice): Completable =
        Completable.create { updateDeviceTask(this, _device, it) }

    override fun discardDevice(uid: String): Completable = Completable.create(UpbSdkStringAction(uid, this, 8))

    override fun commitDevice(uid: String): Completable = Completable.create(UpbSdkStringAction(uid, this, 4))

    override fun setFavoriteFlag(deviceUid: String, isFavorite: Boolean): Completable =
        Completable.create { emitter ->
            if (libUpb.deviceManager.setFavoriteFlag(deviceUid, isFavorite)) {
                emitter.onComplete()
            } else {
                emitter.onError(IllegalStateException("favorite flag of $deviceUid not set"))
            }
        }

    override fun updateRoom(uid: String, roomName: String): Completable =
        Completable.create(UpbSdkTwoStringAction(this, uid, roomName, 0))

    override fun setDFUMode(deviceUid: String): Completable = Completable.create(UpbSdkStringAction(deviceUid, this, 9))

    override fun doAfterCommitted(): Completable = Completable.create(UpbSdkActionHandler(this, 0))

    override fun makeBackup(deviceUid: String): Completable = Completable.create(UpbSdkStringAction(deviceUid, this, 5))

    override fun setConflictResult(result: ConflictResolution): Completable =
        Completable.create { setConflictResultTask(this, result, it) }

    override fun applyPreset(deviceUid: String, preset: ConfigurationPreset): Completable =
        Completable.create { emitter ->
            libUpb.configurationManager.applyPreset(deviceUid, preset)
            emitter.onComplete()
        }

    override fun getPresets(deviceUid: String): Single<ArrayList<ConfigurationPreset>> =
        Single.fromCallable(callable<ArrayList<ConfigurationPreset>>(UpbSdkStringCallable(this, deviceUid, 4)))

    override fun getImportableObjects(path: String): Single<ExportImportConfiguration> =
        Single.fromCallable(callable<ExportImportConfiguration>(UpbSdkStringCallable(this, path, 1)))

    override fun exportObjects(path: String, exportConfiguration: ExportImportConfiguration): Completable =
        Completable.create { emitter ->
            // libupb names this parameter password; the SDK passes the file path.
            libUpb.exportObjects(
                path,
                exportConfiguration,
                Handlers.success(UpbSdkStringRunnable(emitter, path, 1)),
                Handlers.error(UpbSdkErrorHandler(emitter, 2)))
        }

    override fun importObjects(importConfiguration: ExportImportConfiguration): Completable =
        Completable.create { importObjectsTask(this, importConfiguration, it) }

    override fun addDeviceToDFUList(macAddress: String): Completable = Completable.create(UpbSdkStringAction(macAddress, this, 3))

    override fun removeDeviceFromDFUList(macAddress: String): Completable =
        Completable.create(UpbSdkStringAction(macAddress, this, 6))

    override fun resetLostConnection(): Completable = Completable.create(UpbSdkActionHandler(this, 1))

    override fun writeParameter(parameter: Parameter): Completable = Completable.create { writeParameterTask(this, parameter, it) }

    override fun closeConnection(deviceUid: String, mac: String): Completable =
        Completable.create(UpbSdkTwoStringAction(this, deviceUid, mac, 1))

    override fun startPolling(deviceUid: String): Completable = Completable.create(UpbSdkStringAction(deviceUid, this, 7))

    override fun stopPolling(deviceUid: String): Completable = Completable.create(UpbSdkStringAction(deviceUid, this, 0))

    override fun startDFUScan(deviceUid: String, dfuAddress: String): Observable<DFUScanResult> {
        // A blank address means: scan for the one stored for this device.
        val address = if (dfuAddress.isBlank()) {
            upbPreferences.getDFUAddress(deviceUid)
        } else {
            // The non-blank address is stored before scanning, so a later call with a blank
            // address scans for this one.
            upbPreferences.setDFUAddress(deviceUid, dfuAddress)
            dfuAddress
        }
        return DFUObservable(deviceUid, address, discoveryManager)
    }

    override fun createTimerParameters(macAddress: String): Observable<ArrayList<Parameter>> =
        Observable.fromCallable(callable<ArrayList<Parameter>>(UpbSdkStringCallable(this, macAddress, 3)))

    override fun restoreBackup(deviceUid: String): Completable = Completable.create(UpbSdkStringAction(deviceUid, this, 2))

    override fun findCloneableConfigurations(deviceUid: String): Single<ArrayList<ConfigurableDevice>> =
        Single.fromCallable(callable<ArrayList<ConfigurableDevice>>(UpbSdkStringCallable(this, deviceUid, 0)))

    override fun findCloneableScheduleTimers(deviceUid: String): Single<ArrayList<ScheduleTimeGroup>> =
        Single.fromCallable(callable<ArrayList<ScheduleTimeGroup>>(UpbSdkStringCallable(this, deviceUid, 2)))

    override fun validateMacAddress(macAddress: String): Single<Boolean> =
        Single.fromCallable(callable<Boolean>(UpbSdkCallable(1, macAddress)))

    override fun removeDevice(uid: String): Completable = Completable.create(UpbSdkStringAction(uid, this, 10))

    override fun addDevice(item: DiscoveredDeviceItem): Single<DeviceItem> {
        // Holds the AsyncProcess of the running add, so a dispose can cancel it.
        val asyncProcess = Ref.ObjectRef<Any?>()
        // The ref is filled only when AddDeviceObservable reaches the library's addDevice. A
        // dispose before that point finds null and cancels nothing.
        return AddDeviceObservable(this, asyncProcess, item).doOnDispose { onDisposeRef(asyncProcess) }
    }

    override fun addDemoDevice(deviceType: DeviceType, sensorType: SensorType): Single<String> =
        Single.fromCallable { libUpb.deviceManager.addDemoDevice(deviceType, sensorType) }

    /**
     * Each call creates a new RoomAndDevicesObservable, so its last-list comparison starts out
     * empty for every call.
     */
    override fun devicesByRoom(): Observable<ArrayList<RoomItem>> =
        RoomAndDevicesObservable(libUpb.deviceManager, discoveryManager)

    override fun rooms(): Observable<ArrayList<Room>> = RoomsObservable(libUpb.roomManager)

    override fun getDevice(deviceUid: String): Observable<ConfigurableDevice> =
        ConfigurableDeviceObservable(deviceUid, libUpb.configurationManager)

    override fun getDetailDevice(macAddress: String): Observable<Device> =
        DetailDeviceObservable(macAddress, libUpb.deviceManager, discoveryManager)

    /**
     * Not part of UpbSdk. AddDeviceObservable takes the first item from this observable to turn a
     * new uid into a DeviceItem.
     */
    fun getDeviceItem(uid: String): Observable<DeviceItem> = DeviceObservable(uid, libUpb.deviceManager, discoveryManager)

    override fun favorites(): Observable<ArrayList<RoomItem>> = FavoritesObservable(libUpb.deviceManager)

    override fun openConnection(deviceUid: String): Completable = Completable.create(UpbSdkStringAction(deviceUid, this, 1))

    override fun unpairedDevices(): Observable<List<DiscoveredDeviceItem>> =
        UnpairedDevicesObservable(libUpb.deviceManager, discoveryManager).doOnDispose { onDispose(this) }

    override fun bondDevice(macAddress: String): Observable<Int> =
        BondingObservable(application, bluetoothManager.getBluetoothDevice(macAddress))

    override fun executeAction(action: Action): Completable = Completable.create(UpbSdkActionListener(this, action, 1))

    override fun executeLongpressBegin(action: Action): Completable = Completable.create(UpbSdkActionListener(this, action, 2))

    override fun executeLongpressRelease(action: Action): Completable = Completable.create(UpbSdkActionListener(this, action, 0))

    /**
     * Called once from each commit's success or error handler. The commit that brings the counter
     * back to 0 copies and clears the waiters under the lock, then completes them outside it, so
     * no waiter's onComplete runs while the lock is held. Example: with two commits running and
     * one waiter, the first end leaves 1 and returns, and the second leaves 0 and completes the
     * waiter.
     */
    private fun commitFinished() {
        val waiters = synchronized(commitWaiters) {
            pendingCommits--
            if (pendingCommits > 0) return
            ArrayList(commitWaiters).also { commitWaiters.clear() }
        }
        waiters.forEach { it.onComplete() }
    }

    companion object {

        /**
         * This is only an unchecked cast; the value each Single or Observable emits is whatever
         * the supplied Callable returns at run time.
         */
        @Suppress("UNCHECKED_CAST")
        private fun <T> callable(callable: Callable<*>): Callable<T> = callable as Callable<T>

        // Factories of the lazily created parts (UpbSdkSupplier kinds 0 to 5).

        @JvmStatic
        fun getDeviceConnectionManager2(impl: UpbSdkImpl): DeviceConnectionManager = impl.libUpb.deviceConnectionManager

        /**
         * Reads impl.discoveryManager and impl.bluetoothManager, so calling this creates both lazy
         * parts before the library. The two delegates passed here are the same objects that
         * conflictResolver and actorChangedInformer later modify.
         */
        @JvmStatic
        fun createLibUpb(impl: UpbSdkImpl): LibUpb {
            val application = impl.application
            val appVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
            // Kotlin applies the infix and before !=, so this evaluates (flags and
            // FLAG_DEBUGGABLE) != 0, which is true only for a debuggable app.
            val debug = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            UpbLog.i(TAG, "create libupb (app $appVersion, debug $debug)")
            // The core keeps its database.sqlite in the configuration path; the settings screen sends
            // a copy of it from the app's "upb" directory.
            return LibUpb.create(
                application.getDir("upb", android.content.Context.MODE_PRIVATE).absolutePath,
                File(application.filesDir, "templates").absolutePath,
                appVersion,
                debug,
                LibraryUpbLog,
                impl.discoveryManager,
                impl.bluetoothManager,
                impl.delegateConflictResolver,
                impl.delegateActorChangedInformer)
        }

        @JvmStatic
        fun createDiscoveryManager(impl: UpbSdkImpl): DiscoveryManager = DiscoveryManager(impl.rxBleClient)

        @JvmStatic
        fun createBluetoothManager(impl: UpbSdkImpl): BluetoothManager =
            BluetoothManager(impl.rxBleClient, { UpbSdkSupplier(impl, 0).get() as DeviceConnectionManager },
                impl.delegateLostBondingInformer)

        @JvmStatic
        fun createUpbPreferences(impl: UpbSdkImpl): UPBPreferences = UPBPreferences(impl.application)

        @JvmStatic
        fun createBluetoothChangedReceiver(impl: UpbSdkImpl): BluetoothChangedReceiver = BluetoothChangedReceiver(impl)

        // Single values (UpbSdkCallable, UpbSdkStringCallable).

        @JvmStatic
        fun getExportableConfiguration(impl: UpbSdkImpl): ExportImportConfiguration = impl.libUpb.exportableObjects

        /**
         * Takes no SDK instance and does not touch libUpb.
         */
        @JvmStatic
        fun validateMacAddressCheck(mac: String): Boolean = ConfigurationManager.validateMacAddress(mac)

        @JvmStatic
        fun findCloneableConfigurationsList(impl: UpbSdkImpl, uid: String): ArrayList<ConfigurableDevice> =
            impl.libUpb.configurationManager.findCloneableConfigurations(uid)

        @JvmStatic
        fun getImportableConfiguration(impl: UpbSdkImpl, path: String): ExportImportConfiguration =
            impl.libUpb.getImportableObjects(path)

        @JvmStatic
        fun findCloneableScheduleTimersList(impl: UpbSdkImpl, uid: String): ArrayList<ScheduleTimeGroup> =
            impl.libUpb.configurationManager.findCloneableScheduleTimers(uid)

        @JvmStatic
        fun createTimerParametersList(impl: UpbSdkImpl, uid: String): ArrayList<Parameter> =
            impl.libUpb.configurationManager.createTimerParameters(uid)

        @JvmStatic
        fun loadPresets(impl: UpbSdkImpl, uid: String): ArrayList<ConfigurationPreset> =
            impl.libUpb.configurationManager.getPresets(uid)

        // Completable tasks (UpbSdkStringAction kinds 0 to 10).

        @JvmStatic
        fun stopPollingTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            // As in the other tasks that call onComplete right after a library call, returning
            // counts as success. An exception thrown by the call fails the Completable instead.
            impl.libUpb.configurationManager.stopPolling(uid)
            callback.onComplete()
        }

        @JvmStatic
        fun openConnectionTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            // The lost-connection informer is read now, so setting another one later does not
            // affect this connection.
            val connection = DeviceConnectionObservable(uid, impl.libUpb.deviceManager,
                impl.lostConnectionInformer ?: DelegateConnectionInformer())
                .subscribe({}, { UpbLog.e(TAG, "connection to $uid failed", it) })
            // A second open of the same device replaces the first connection.
            synchronized(impl.connections) { impl.connections.put(uid, connection) }?.dispose()
            callback.onComplete()
        }

        @JvmStatic
        fun restoreBackupTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.libUpb.configurationManager.restoreBackup(uid)
            callback.onComplete()
        }

        @JvmStatic
        fun addDeviceToDFUListTask(mac: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.bluetoothManager.addDeviceToDFUList(mac)
            callback.onComplete()
        }

        @JvmStatic
        fun commitDeviceTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            // The counter rises before the library call, so a doAfterCommitted subscribed while
            // this commit runs waits for it. Each handler settles the emitter first and then calls
            // commitFinished once.
            synchronized(impl.commitWaiters) { impl.pendingCommits++ }
            impl.libUpb.configurationManager.commit(uid,
                Handlers.success {
                    UpbLog.v(TAG, "commit($uid) done")
                    callback.onComplete()
                    impl.commitFinished()
                },
                Handlers.error {
                    UpbLog.e(TAG, "commit($uid) failed", it)
                    callback.onError(it)
                    impl.commitFinished()
                })
        }

        @JvmStatic
        fun makeBackupTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.libUpb.configurationManager.makeBackup(uid,
                Handlers.success(UpbSdkRunnable(callback, 0)),
                Handlers.error(UpbSdkErrorHandler(callback, 0)))
        }

        @JvmStatic
        fun removeDeviceFromDFUListTask(mac: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.bluetoothManager.removeDeviceFromDFUList(mac)
            callback.onComplete()
        }

        @JvmStatic
        fun startPollingTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.libUpb.configurationManager.startPolling(uid)
            callback.onComplete()
        }

        @JvmStatic
        fun discardDeviceTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.libUpb.configurationManager.discard(uid)
            callback.onComplete()
        }

        @JvmStatic
        fun setDFUModeTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.libUpb.deviceManager.setDFUMode(uid,
                Handlers.success(UpbSdkStringRunnable(callback, uid, 0)),
                Handlers.error {
                    UpbLog.e(TAG, "setDFUMode($uid) failed", it)
                    callback.onError(it)
                })
        }

        @JvmStatic
        fun removeDeviceTask(uid: String, impl: UpbSdkImpl, callback: CompletableEmitter) {
            impl.libUpb.deviceManager.removeDevice(uid)
            callback.onComplete()
        }

        // UpbSdkTwoStringAction kinds 0 and 1.

        @JvmStatic
        fun updateRoomTask(impl: UpbSdkImpl, uid: String, name: String, callback: CompletableEmitter) {
            // Room uids are strings in the app and ints in the library.
            impl.libUpb.roomManager.updateRoom(uid.toInt(), name)
            // Reached only if toInt parsed the uid. For example, "12" updates room 12, while "abc"
            // throws NumberFormatException and fails the Completable instead.
            callback.onComplete()
        }

        @JvmStatic
        fun closeConnectionTask(impl: UpbSdkImpl, uid: String, mac: String, callback: CompletableEmitter) {
            // The entry is removed under the lock and disposed outside it, as in
            // openConnectionTask. An unknown uid yields null, and nothing is disposed.
            synchronized(impl.connections) { impl.connections.remove(uid) }?.dispose()
            // Stops an establishment that may still be queued for this device.
            impl.bluetoothManager.interruptConnection(mac)
            callback.onComplete()
        }

        // UpbSdkActionHandler kinds 0 and 1.

        @JvmStatic
        fun doAfterCommittedTask(impl: UpbSdkImpl, callback: CompletableEmitter) {
            // The check and the registration happen under one lock, so a commit that ends in
            // between cannot miss this waiter. Example: with pendingCommits at 0, the emitter
            // completes at once; at 2, it waits until commitFinished brings the count to 0.
            val done = synchronized(impl.commitWaiters) {
                (impl.pendingCommits == 0).also { if (!it) impl.commitWaiters.add(callback) }
            }
            if (done) callback.onComplete()
        }

        @JvmStatic
        fun resetLostConnectionTask(impl: UpbSdkImpl, callback: CompletableEmitter) {
            // With no informer set, this only completes.
            impl.lostConnectionInformer?.reset()
            callback.onComplete()
        }

        // Actions (UpbSdkActionListener, UpbSdkActionRunnable, UpbSdkErrorActionHandler).

        @JvmStatic
        fun executeActionTask(impl: UpbSdkImpl, action: Action, callback: CompletableEmitter) {
            // The handler objects carry the emitter and the action, so the success and failure
            // functions below can log the action and settle this subscription's emitter.
            impl.libUpb.deviceManager.executeAction(action,
                Handlers.success(UpbSdkActionRunnable(callback, action, 0)),
                Handlers.error(UpbSdkErrorActionHandler(callback, action, 0)))
        }

        @JvmStatic
        fun executeLongpressBeginTask(impl: UpbSdkImpl, action: Action, callback: CompletableEmitter) {
            impl.libUpb.deviceManager.executeLongpressBegin(action,
                Handlers.success(UpbSdkActionRunnable(callback, action, 1)),
                Handlers.error(UpbSdkErrorActionHandler(callback, action, 1)))
        }

        @JvmStatic
        fun executeLongpressReleaseTask(impl: UpbSdkImpl, action: Action, callback: CompletableEmitter) {
            impl.libUpb.deviceManager.executeLongpressRelease(action,
                Handlers.success(UpbSdkActionRunnable(callback, action, 2)),
                Handlers.error(UpbSdkErrorActionHandler(callback, action, 2)))
        }

        @JvmStatic
        fun executeActionSuccess(sink: CompletableEmitter, action: Action) {
            UpbLog.v(TAG, "executeAction($action) done")
            sink.onComplete()
        }

        @JvmStatic
        fun executeLongpressBeginSuccess(sink: CompletableEmitter, action: Action) {
            UpbLog.v(TAG, "executeLongpressBegin($action) done")
            sink.onComplete()
        }

        @JvmStatic
        fun executeLongpressReleaseSuccess(sink: CompletableEmitter, action: Action) {
            UpbLog.v(TAG, "executeLongpressRelease($action) done")
            sink.onComplete()
        }

        @JvmStatic
        fun executeActionFailure(sink: CompletableEmitter, action: Action, error: GenericError) {
            // The library error is passed on unchanged as the Completable's error after logging.
            // The two long-press failures below behave the same way.
            UpbLog.e(TAG, "executeAction($action) failed", error)
            sink.onError(error)
        }

        @JvmStatic
        fun executeLongpressBeginFailure(sink: CompletableEmitter, action: Action, error: GenericError) {
            UpbLog.e(TAG, "executeLongpressBegin($action) failed", error)
            sink.onError(error)
        }

        @JvmStatic
        fun executeLongpressReleaseFailure(sink: CompletableEmitter, action: Action, error: GenericError) {
            UpbLog.e(TAG, "executeLongpressRelease($action) failed", error)
            sink.onError(error)
        }

        // Backup, export and import results (UpbSdkRunnable, UpbSdkErrorHandler, UpbSdkStringRunnable).

        @JvmStatic
        fun makeBackupSuccess(sink: CompletableEmitter) {
            UpbLog.v(TAG, "makeBackup done")
            sink.onComplete()
        }

        @JvmStatic
        fun importObjectsSuccess(sink: CompletableEmitter) {
            UpbLog.v(TAG, "importObjects done")
            sink.onComplete()
        }

        @JvmStatic
        fun makeBackupFailure(sink: CompletableEmitter, error: GenericError) {
            UpbLog.e(TAG, "makeBackup failed", error)
            sink.onError(error)
        }

        @JvmStatic
        fun importObjectsFailure(sink: CompletableEmitter, error: GenericError) {
            UpbLog.e(TAG, "importObjects failed", error)
            sink.onError(error)
        }

        @JvmStatic
        fun exportObjectsFailure(sink: CompletableEmitter, error: GenericError) {
            UpbLog.e(TAG, "exportObjects failed", error)
            sink.onError(error)
        }

        @JvmStatic
        fun setDFUModeSuccess(sink: CompletableEmitter, uid: String) {
            UpbLog.v(TAG, "setDFUMode($uid) done")
            sink.onComplete()
        }

        @JvmStatic
        fun exportObjectsSuccess(sink: CompletableEmitter, path: String) {
            UpbLog.v(TAG, "exportObjects($path) done")
            sink.onComplete()
        }

        // Tasks with a value (conflict result, device update, parameter write, import).

        @JvmStatic
        fun setConflictResultTask(impl: UpbSdkImpl, result: ConflictResolution, callback: CompletableEmitter) {
            // Answers the conflict callback held by the delegate resolver. If no callback is
            // pending, the result is dropped and the Completable still completes.
            impl.delegateConflictResolver.callback?.resolved(result)
            callback.onComplete()
        }

        @JvmStatic
        fun updateDeviceTask(impl: UpbSdkImpl, device: ConfigurableDevice, callback: CompletableEmitter) {
            // Completion waits for the library's handlers, unlike the tasks that complete right
            // after their call.
            impl.libUpb.configurationManager.update(device,
                Handlers.success { onDeviceUpdateSuccess(callback, device) },
                Handlers.error { updateDeviceFailure(callback, device, it) })
        }

        @JvmStatic
        fun writeParameterTask(impl: UpbSdkImpl, parameter: Parameter, callback: CompletableEmitter) {
            impl.libUpb.deviceManager.writeParameter(parameter,
                Handlers.success { writeParameterSuccess(callback, parameter) },
                Handlers.error { writeParameterFailure(callback, parameter, it) })
        }

        @JvmStatic
        fun importObjectsTask(impl: UpbSdkImpl, configuration: ExportImportConfiguration, callback: CompletableEmitter) {
            impl.libUpb.importObjects(configuration,
                Handlers.success(UpbSdkRunnable(callback, 1)),
                Handlers.error(UpbSdkErrorHandler(callback, 1)))
        }

        @JvmStatic
        fun writeParameterSuccess(sink: CompletableEmitter, parameter: Parameter) {
            UpbLog.v(TAG, "writeParameter(${parameter.uid}) done")
            sink.onComplete()
        }

        @JvmStatic
        fun writeParameterFailure(sink: CompletableEmitter, parameter: Parameter, error: GenericError) {
            UpbLog.e(TAG, "writeParameter(${parameter.uid}) failed", error)
            sink.onError(error)
        }

        @JvmStatic
        fun onDeviceUpdateSuccess(sink: CompletableEmitter, device: ConfigurableDevice) {
            UpbLog.v(TAG, "update(${device.deviceUid}) done")
            sink.onComplete()
        }

        @JvmStatic
        fun updateDeviceFailure(sink: CompletableEmitter, device: ConfigurableDevice, error: GenericError) {
            UpbLog.e(TAG, "update(${device.deviceUid}) failed", error)
            sink.onError(error)
        }

        // Connection state values.

        @JvmStatic
        fun mapConnectionStatus(status: ConnectionStatus): Any? = status == ConnectionStatus.CONNECTED

        /**
         * A failing status stream maps to false, the same value as any status other than
         * CONNECTED, so an error reads as not connected.
         */
        @JvmStatic
        fun mapConnectionError(throwable: Throwable): Any? {
            UpbLog.e(TAG, "connection status failed", throwable)
            return false
        }

        @JvmStatic
        fun forwardConnectionEvent(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        @JvmStatic
        fun forwardConnectionStatus(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        // Discovery errors: b0 from restartDiscovery, p from startDiscovery.

        @JvmStatic
        fun b0(error: GenericError?) {
            UpbLog.e(TAG, "restartDiscovery: enableDeviceDiscovery failed", error)
        }

        @JvmStatic
        fun p(error: GenericError?) {
            UpbLog.e(TAG, "startDiscovery: enableDeviceDiscovery failed", error)
        }

        // Dispose actions of addDevice and unpairedDevices.

        @JvmStatic
        fun onDisposeRef(asyncProcess: Ref.ObjectRef<Any?>) {
            (asyncProcess.element as AsyncProcess?)?.cancel()
        }

        /**
         * Runs from the doOnDispose in unpairedDevices each time an observer of that list
         * disposes.
         */
        @JvmStatic
        fun onDispose(impl: UpbSdkImpl) {
            UpbLog.v(TAG, "unpaired devices no longer observed")
            // Like the other observables: the scan goes on for the remaining observers, unless
            // the library stopped it.
            impl.discoveryManager.start(null)
        }
    }
}
