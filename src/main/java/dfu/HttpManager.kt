/*
 * Starts a Nordic DFU firmware update of a device from a raw zip resource and follows its
 * progress. startDfuService first checks whether DfuService already runs and starts it only if
 * not, keeping the bond and replacing the stored controller. Whether or not it started the
 * service, it then registers progressTracker as the progress listener, so calling it again
 * reattaches to an update that is already running. findFirmware picks the raw image for a firmware
 * bank and sensor type.
 */
package dfu

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import app.dfu.DfuStateRelay
import app.dfu.state.FirmwareBank
import de.priverex.upb.R
import de.priverex.upb.firmware.dfu.DfuService
import logging.Logger
import net.grandcentrix.libupb.SensorType
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * The firmware manager: picks the firmware images, starts [DfuService] and listens to its
 * progress through [progressTracker].
 */
class HttpManager(val context: Context) {
    internal var progressTracker = DfuStateRelay()

    /** The started service's controller. */
    var controller: DfuServiceController? = null

    val firmwareIds = LinkedHashMap<FirmwareBank, Int>()

    fun isDfuServiceRunning(): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // From Android 8 the system lists only the app's own services, which still includes
        // DfuService, so the class-name match keeps working.
        val services = manager.getRunningServices(Integer.MAX_VALUE)

        if (services.isNotEmpty()) {
            for (serviceInfo in services) {
                if (DfuService::class.java.name == serviceInfo.service.className) {
                    return true
                }
            }
        }

        return false
    }

    fun startDfuService(zipResId: Int, address: String, deviceName: String) {
        Logger.debug("restartServiceController($address, $deviceName, $zipResId)")
        val serviceRunning = isDfuServiceRunning()

        // When the service already runs, controller keeps the value from the earlier start.
        if (!serviceRunning) {
            Logger.debug("startServiceController($address, $deviceName, $zipResId)")
            val dfuServiceStarter = DfuServiceInitiator(address)
                .setDeviceName(deviceName)
                .setKeepBond(true)
                .setZip(zipResId)

            // On Android 8 and above the library's own notification is turned off, and the channel
            // below is created.
            val notificationsDisabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            controller = dfuServiceStarter
                .setDisableNotification(notificationsDisabled)
                .start(context, DfuService::class.java)

            // Create notification channels for Android 8 Oreo and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(context)
            }
        }
        Logger.debug("register DFU service")
        // Registration happens in both branches, so a second call while an update runs still gets
        // its progress.
        DfuServiceListenerHelper.registerProgressListener(context, progressTracker)
    }

    companion object {
        /**
         * The raw resource of the given image for the sensor type, -1 when there is none.
         */
        @JvmStatic
        fun findFirmware(bank: FirmwareBank, type: SensorType): Int = when (bank) {
            // The three detector types share one image per bank; any other sensor type, such as a
            // switch, yields -1.
            FirmwareBank.BOOTLOADER -> when (type) {
                SensorType.TIMER -> R.raw.firmware_bootloader_timer
                SensorType.PRESENCE_DETECTOR, SensorType.MOTION_DETECTOR_22, SensorType.MOTION_DETECTOR_11 -> R.raw.firmware_bootloader_detector
                else -> -1
            }
            FirmwareBank.APPLICATION -> when (type) {
                SensorType.TIMER -> R.raw.firmware_application_timer
                SensorType.PRESENCE_DETECTOR, SensorType.MOTION_DETECTOR_22, SensorType.MOTION_DETECTOR_11 -> R.raw.firmware_application_detector
                else -> -1
            }
        }
    }
}
