/*
 * Abstract base that pairs a device uid with a DFU address.
 */
package net.grandcentrix.upbsdk

abstract class DFUScanner(val deviceUid: String, val dfuAddress: String) {
    abstract fun scanned()
}
