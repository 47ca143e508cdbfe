package net.grandcentrix.upbsdk

import i3.b_2
import i3.n_2
import i3.z_2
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

/**
 * The instance is obtained from SharedLib.sdk(), which throws until SharedLib.attach has run.
 */
interface UpbSdk {

    fun stopDiscovery()

    fun updateDevice(_device: ConfigurableDevice): b_2

    fun discardDevice(uid: String): b_2

    fun commitDevice(uid: String): b_2

    fun setFavoriteFlag(deviceUid: String, isFavorite: Boolean): b_2

    fun updateRoom(uid: String, roomName: String): b_2

    fun setDFUMode(deviceUid: String): b_2

    fun doAfterCommitted(): b_2

    fun makeBackup(deviceUid: String): b_2

    fun setConflictResult(result: ConflictResolution): b_2

    fun applyPreset(deviceUid: String, preset: ConfigurationPreset): b_2

    fun getPresets(deviceUid: String): z_2<ArrayList<ConfigurationPreset>>

    /**
     * Takes no argument, unlike getImportableObjects, which reads from a path.
     */
    val exportableObjects: z_2<ExportImportConfiguration>

    fun getImportableObjects(path: String): z_2<ExportImportConfiguration>

    fun exportObjects(
        path: String,
        exportConfiguration: ExportImportConfiguration,
    ): b_2

    fun importObjects(importConfiguration: ExportImportConfiguration): b_2

    val versionName: String

    fun addDeviceToDFUList(macAddress: String): b_2

    fun removeDeviceFromDFUList(macAddress: String): b_2

    fun resetLostConnection(): b_2

    fun writeParameter(parameter: Parameter): b_2

    fun closeConnection(deviceUid: String, mac: String): b_2

    fun startPolling(deviceUid: String): b_2

    fun stopPolling(deviceUid: String): b_2

    /**
     * The default empty address is the same value UPBPreferences.getDFUAddress returns for a uid
     * with no stored address.
     */
    fun startDFUScan(deviceUid: String, dfuAddress: String = ""): n_2<DFUScanResult>

    fun createTimerParameters(macAddress: String): n_2<ArrayList<Parameter>>

    fun restoreBackup(deviceUid: String): b_2

    fun findCloneableConfigurations(deviceUid: String): z_2<ArrayList<ConfigurableDevice>>

    fun findCloneableScheduleTimers(deviceUid: String): z_2<ArrayList<ScheduleTimeGroup>>

    fun validateMacAddress(macAddress: String): z_2<Boolean>

    fun removeDevice(uid: String): b_2

    fun addDevice(item: DiscoveredDeviceItem): z_2<DeviceItem>

    fun addDemoDevice(deviceType: DeviceType, sensorType: SensorType): z_2<String>

    fun devicesByRoom(): n_2<ArrayList<RoomItem>>

    fun rooms(): n_2<ArrayList<Room>>

    fun getDevice(deviceUid: String): n_2<ConfigurableDevice>

    fun getDetailDevice(macAddress: String): n_2<Device>

    fun favorites(): n_2<ArrayList<RoomItem>>

    fun openConnection(deviceUid: String): b_2

    fun restartDiscovery()

    fun unpairedDevices(): n_2<List<DiscoveredDeviceItem>>

    fun bondDevice(macAddress: String): n_2<Int>

    val bluetoothConnectionInfo: n_2<BluetoothConnectionInfo>

    fun executeAction(action: Action): b_2

    fun executeLongpressBegin(action: Action): b_2

    fun executeLongpressRelease(action: Action): b_2

    /**
     * Declared as a var, so it can be both read and written through this interface.
     */
    var privacyPolicyAcceptance: Boolean

    /**
     * The logger and the informer and resolver properties below are nullable, so each may be left
     * unset.
     */
    var logger: Logger?

    var actorChangedInformer: ActorChangedInformer?

    var lostBondingInformer: LostBondingInformer?

    var lostConnectionInformer: LostConnectionInformer?

    var conflictResolver: ConfigurationConflictResolver?
}
