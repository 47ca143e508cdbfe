/*
 * Abstract Bluetooth transport: connect to a MAC, force a disconnect and send data bytes, with
 * outcomes reported through the supplied success and error handlers.
 */
package net.grandcentrix.libupb;

public abstract class BluetoothConnector {

    public abstract void connect(
            String mDeviceMac, GenericSuccessHandler mSuccessHandler,
            GenericErrorHandler mErrorHandler);

    public abstract void forceDisconnect(
            String mNotUsed);

    public abstract void sendKnx(
            String mDeviceMac, byte[] mData,
            GenericSuccessHandler mSuccessHandler,
            GenericErrorHandler mErrorHandler);
}
