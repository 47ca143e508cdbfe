/*
 * Fallback informer that only logs an interrupted connection as an error; reset does nothing.
 */
package net.grandcentrix.upbsdk.internal

class DelegateConnectionInformer : LostConnectionInformer {
    override fun inform(deviceName: String) {
        UpbLog.e("UpbSdkImpl", "Connection to $deviceName has been interrupted.")
    }

    override fun reset() {}
}
