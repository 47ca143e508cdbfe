/*
 * Pairs a string map with a connection limit, defaulting to an empty map and zero.
 */
package net.grandcentrix.upbsdk.helper

class BluetoothConnectionInfo(
        val list: Map<String, String> = mapOf(),
        val maxConnections: Int = 0
)
