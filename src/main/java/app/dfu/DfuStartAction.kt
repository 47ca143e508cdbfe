/*
 * Callback that, when invoked with true, has parent start the DFU service with the stored zip,
 * address and name; false does nothing.
 */
package app.dfu

import dfu.HttpManager

class DfuStartAction(
    val parent: HttpManager,
    val macAddress: String,
    val deviceName: String,
    val zipResId: Int,
)
    : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            parent.startDfuService(zipResId, macAddress, deviceName)
        }
    }
}
