/*
 * Handles taps on permission prompt buttons, with kind choosing the response: 0 requests the
 * Bluetooth permissions, 1 opens the system location settings, and any other kind requests fine
 * location. Kind 0 and the fallback kind need context to be an Activity, or the cast throws.
 */
package app.devicelist

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import logging.Logger2
import app.permissions.PermissionRequester
import errors.ErrorReporter

class PermissionClickListener(
    val context: Context,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val permissions = arrayListOf(
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN"
                )
                // From Android 12 (API 31, S), scanning and connecting need the runtime
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions, so they join the older two.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissions.add("android.permission.BLUETOOTH_SCAN")
                    permissions.add("android.permission.BLUETOOTH_CONNECT")
                }
                PermissionRequester.requestPermissions(
                    context as Activity,
                    permissions.toTypedArray()
                )
            }
            1 -> {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Checking resolveActivity first avoids ActivityNotFoundException from
                // startActivity when no settings screen exists. That case is logged and reported
                // instead.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    Logger2.logActivityMissing()
                    ErrorReporter.getInstance().report(ActivityNotFoundException())
                }
            }
            else -> {
                val permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION")
                PermissionRequester.requestPermissionGroup(
                    context as Activity,
                    permissions
                )
            }
        }
    }
}
