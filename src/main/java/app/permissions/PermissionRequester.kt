package app.permissions

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Asks for runtime permissions; the answer comes to the activity's onRequestPermissionsResult
 * under [REQUEST_CODE].
 */
object PermissionRequester {
    const val REQUEST_CODE = 310

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    /**
     * The permissions of one group (location) are asked for together.
     */
    @JvmStatic
    fun requestPermissionGroup(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }
}
