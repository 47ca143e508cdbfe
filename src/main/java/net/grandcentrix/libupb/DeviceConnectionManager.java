/*
 * Device link events keyed by MAC: deviceDisconnected and receivedKnx report what happened on a
 * link, and disconnect asks for a link to be closed. CppProxy forwards each call with its
 * nativeRef to a private native method. It owns that native object and frees it once, through
 * destroy or finalize.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceConnectionManager {

    public abstract void deviceDisconnected(
            String mMac);

    public abstract void disconnect(
            String mMac);

    public abstract void receivedKnx(
            String mMac,
            byte[] mData);

    public static final class CppProxy extends DeviceConnectionManager {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long _nativeRef);
        public void destroy()
        {
            // getAndSet makes destroy idempotent: the first caller frees the native object and
            // later callers do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void deviceDisconnected(
                String mMac)
        {
            native_deviceDisconnected(this.nativeRef, mMac);
        }
        private native void native_deviceDisconnected(long _nativeRef, String mMac);

        @Override
        public void disconnect(
                String mMac)
        {
            native_disconnect(this.nativeRef, mMac);
        }
        private native void native_disconnect(long _nativeRef, String mMac);

        @Override
        public void receivedKnx(
                String mMac,
                byte[] mData)
        {
            // The byte array is passed on as is, with no copy made in Java.
            native_receivedKnx(this.nativeRef, mMac, mData);
        }
        private native void native_receivedKnx(long _nativeRef, String mMac, byte[] mData);
    }
}
