@file:JvmName("UpbSdkImplKt")

package net.grandcentrix.upbsdk.internal

/**
 * Firmware versions are kept as strings, preserving their leading zeros.
 */
private const val DETECTOR_FIRMWARE_VERSION = "00000000040D00000000"
private const val TIMER_FIRMWARE_VERSION = "00000000050D00000000"

private const val TAG = "UpbSdkImpl"
