/*
 * Contract with paired calls to start and stop a discovery.
 */
package net.grandcentrix.upbsdk.internal

internal interface Discoverer {
    fun startDiscovery()
    fun stopDiscovery()
}
