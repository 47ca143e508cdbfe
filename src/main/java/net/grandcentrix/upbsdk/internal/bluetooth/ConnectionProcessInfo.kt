/*
 * Holds a mutable MAC string, which reset() clears back to empty.
 */
package net.grandcentrix.upbsdk.internal.bluetooth

internal class ConnectionProcessInfo {
    
    var mac = ""
    
    fun reset() {
        this.mac = ""
    }
}
