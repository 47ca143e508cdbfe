package util

/**
 * The runtime permissions Bluetooth needs, before and from API 31.
 */
object BluetoothPermissions {
    val belowApi31 = listOf(
        "android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN"
    )

    val fromApi31 = listOf(
        "android.permission.BLUETOOTH_SCAN",
        "android.permission.BLUETOOTH_CONNECT"
    )
}
