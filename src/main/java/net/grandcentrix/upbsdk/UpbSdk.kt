/*
 * Declares the operations that SharedLib.sdk() exposes, backed there by UpbSdkImpl, over libupb
 * types such as ConfigurableDevice, Room and Action. Operations that only succeed or fail return
 * RxJava Completable, one-shot lookups return Single, and continuing streams return Observable.
 * stopDiscovery and restartDiscovery return nothing, so callers cannot await or observe their
 * outcome. The logger and informer objects are supplied through nullable mutable properties.
 */
package net.grandcentrix.upbsdk

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import net.grandcentrix.libupb.Action
import net.grandcentrix.libupb.ActorChangedInformer
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConfigurationConflictResolver
import net.grandcentrix.libupb.ConfigurationPreset
import net.grandcentrix.libupb.ConflictResolution
import net.grandcentrix.libupb.Device
import net.grandcentrix.libupb.DeviceItem
import net.grandcentrix.libupb.DeviceType
import net.grandcentrix.libupb.DiscoveredDeviceItem
import net.grandcentrix.libupb.ExportImportConfiguration
import net.grandcentrix.libupb.Parameter
import net.grandcentrix.libupb.Room
import net.grandcentrix.libupb.RoomItem
import net.grandcentrix.libupb.ScheduleTimeGroup
import net.grandcentrix.libupb.SensorType
import net.grandcentrix.upbsdk.helper.BluetoothConnectionInfo
import net.grandcentrix.upbsdk.helper.DFUScanResult
import net.grandcentrix.upbsdk.internal.LostBondingInformer
import net.grandcentrix.upbsdk.internal.LostConnectionInformer

interface UpbSdk {

    fun stopDiscovery()

    /**
     * A Completable signals only completion or an error and carries no value.
     */
    fun updateDevice(_device: ConfigurableDevice): Completable

    fun discardDevice(uid: String): Completable

    fun commitDevice(uid: String): Completable

    fun setFavoriteFlag(deviceUid: String, isFavorite: Boolean): Completable

    fun updateRoom(uid: String, roomName: String): Completable

    fun setDFUMode(deviceUid: String): Completable

    fun doAfterCommitted(): Completable

    fun makeBackup(deviceUid: String): Completable

    fun setConflictResult(result: ConflictResolution): Completable

    fun applyPreset(deviceUid: String, preset: ConfigurationPreset): Completable

    /**
     * A Single cannot complete without a value, so a device with no presets must yield an empty
     * ArrayList or an error.
     */
    fun getPresets(deviceUid: String): Single<ArrayList<ConfigurationPreset>>

    /**
     * Reading this property yields a Single that the caller must subscribe to in order to receive
     * the configuration.
     */
    val exportableObjects: Single<ExportImportConfiguration>

    fun getImportableObjects(path: String): Single<ExportImportConfiguration>

    fun exportObjects(
        path: String,
        exportConfiguration: ExportImportConfiguration,
    ): Completable

    fun importObjects(importConfiguration: ExportImportConfiguration): Completable

    /**
     * A plain String read synchronously, unlike most members here.
     */
    val versionName: String

    fun addDeviceToDFUList(macAddress: String): Completable

    fun removeDeviceFromDFUList(macAddress: String): Completable

    fun resetLostConnection(): Completable

    fun writeParameter(parameter: Parameter): Completable

    fun closeConnection(deviceUid: String, mac: String): Completable

    fun startPolling(deviceUid: String): Completable

    fun stopPolling(deviceUid: String): Completable

    /**
     * Kotlin keeps default arguments on the interface declaration and overrides may not redeclare
     * them, so calls through UpbSdk that omit dfuAddress always receive this default.
     */
    fun startDFUScan(deviceUid: String, dfuAddress: String = ""): Observable<DFUScanResult>

    fun createTimerParameters(macAddress: String): Observable<ArrayList<Parameter>>

    fun restoreBackup(deviceUid: String): Completable

    fun findCloneableConfigurations(deviceUid: String): Single<ArrayList<ConfigurableDevice>>

    fun findCloneableScheduleTimers(deviceUid: String): Single<ArrayList<ScheduleTimeGroup>>

    /**
     * The check result arrives asynchronously as true or false, or the Single fails with an error.
     */
    fun validateMacAddress(macAddress: String): Single<Boolean>

    fun removeDevice(uid: String): Completable

    fun addDevice(item: DiscoveredDeviceItem): Single<DeviceItem>

    /**
     * Resolves to a String, not to the DeviceItem that addDevice yields.
     */
    fun addDemoDevice(deviceType: DeviceType, sensorType: SensorType): Single<String>

    fun devicesByRoom(): Observable<ArrayList<RoomItem>>

    fun rooms(): Observable<ArrayList<Room>>

    fun getDevice(deviceUid: String): Observable<ConfigurableDevice>

    fun getDetailDevice(macAddress: String): Observable<Device>

    fun favorites(): Observable<ArrayList<RoomItem>>

    fun openConnection(deviceUid: String): Completable

    fun restartDiscovery()

    fun unpairedDevices(): Observable<List<DiscoveredDeviceItem>>

    /**
     * An Observable of Int can emit several values over time before it completes or fails.
     */
    fun bondDevice(macAddress: String): Observable<Int>

    val bluetoothConnectionInfo: Observable<BluetoothConnectionInfo>

    fun executeAction(action: Action): Completable

    fun executeLongpressBegin(action: Action): Completable

    fun executeLongpressRelease(action: Action): Completable

    /**
     * Declared var, so implementations must provide both a getter and a setter.
     */
    var privacyPolicyAcceptance: Boolean

    /**
     * Nullable, so callers may clear the logger by assigning null, and implementations must accept
     * that.
     */
    var logger: Logger?

    var actorChangedInformer: ActorChangedInformer?

    var lostBondingInformer: LostBondingInformer?

    var lostConnectionInformer: LostConnectionInformer?

    var conflictResolver: ConfigurationConflictResolver?
}
