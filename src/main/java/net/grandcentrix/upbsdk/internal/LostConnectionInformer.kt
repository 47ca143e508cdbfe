/*
 * Receives the name of a device whose connection was interrupted, and can be reset.
 */
package net.grandcentrix.upbsdk.internal

interface LostConnectionInformer {

    fun inform(deviceName: String)

    fun reset()
}
