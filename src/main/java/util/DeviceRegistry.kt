package util

/**
 * The uids of the devices the app is working with; a device leaves it when it is removed.
 */
object DeviceRegistry {
    val deviceUids: MutableSet<String> = HashSet()
}
