package net.grandcentrix.upbsdk.helper

/**
 * Represents a scan result for a DFU target.
 *
 * @property dfuAddress The address of the DFU target device.
 * @property timeStamp The timestamp indicating when the scan result was obtained.
 */
data class DFUScanResult(
    val dfuAddress: String,
    val timeStamp: Long = System.currentTimeMillis()
)
