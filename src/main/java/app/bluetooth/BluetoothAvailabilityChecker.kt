/*
 * Reports whether Bluetooth work can proceed and streams adapter state changes. checkAvailability
 * runs its checks in a fixed order: permissions, then adapter presence and power, then location.
 * It returns the first failing BluetoothAvailability, or POSSIBLE when every check passes. events
 * is cold: each subscription registers its own BluetoothStateReceiver and removes it on disposal.
 */
package app.bluetooth

import androidx.core.content.ContextCompat
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import io.reactivex.Observable
import mapping.StateMapper
import util.BluetoothPermissions
import app.schedule.ui.TimerDescriptions

internal class BluetoothAvailabilityChecker(private val context: Context) : BluetoothHelper {
    /**
     * Registration and all checks go through the application context, so a receiver registered
     * here is not bound to an Activity passed in as context.
     */
    private val appContext = context.applicationContext

    /**
     * The receiver is registered while someone subscribes and removed when the subscription ends.
     */
    override val events: Observable<BluetoothEvent> = Observable.create { emitter ->
        val receiver = BluetoothStateReceiver(emitter, StateMapper())
        appContext.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        // Without this, disposing a subscription would leave the receiver registered and still
        // emitting into a finished emitter.
        emitter.setCancellable { appContext.unregisterReceiver(receiver) }
    }

    override fun checkAvailability(): BluetoothAvailability {
        // Check permissions
        if (Build.VERSION.SDK_INT < 31) {
            // Below API 31 and from API 31 on, different permission lists apply. The first
            // permission not granted ends the whole check, so later entries are not inspected.
            for (permission in BluetoothPermissions.belowApi31) {
                val permissionResult = ContextCompat.checkSelfPermission(appContext, permission)
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    return BluetoothAvailability.MISSING_BLUETOOTH_PERMISSION
                }
            }
        } else {
            for (permission in BluetoothPermissions.fromApi31) {
                val permissionResult = ContextCompat.checkSelfPermission(appContext, permission)
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    return BluetoothAvailability.MISSING_BLUETOOTH_PERMISSION
                }
            }
        }


        // Check if bluetooth is enabled
        val adapter = BluetoothAdapter.getDefaultAdapter()
            ?: return BluetoothAvailability.BLUETOOTH_UNAVAILABLE
        // A device without an adapter has already returned BLUETOOTH_UNAVAILABLE; an adapter that
        // is present but switched off yields BLUETOOTH_DISABLED before any location check.
        if (!adapter.isEnabled) {
            return BluetoothAvailability.BLUETOOTH_DISABLED
        }

        // Check location configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the permission check comes before the location-enabled check. Below
            // API 23 neither runs and the result is POSSIBLE.
            if (!TimerDescriptions.hasLocationPermission(appContext)) {
                return BluetoothAvailability.MISSING_LOCATION_PERMISSION
            }
            if (!TimerDescriptions.isLocationEnabled(appContext)) {
                return BluetoothAvailability.LOCATION_DISABLED
            }
        }
        return BluetoothAvailability.POSSIBLE
    }
}
