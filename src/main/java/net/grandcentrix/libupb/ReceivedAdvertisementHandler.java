/*
 * Callback for received advertisements. CppProxy implements it by forwarding each call through JNI
 * to a native object identified by a long handle, which it releases once.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReceivedAdvertisementHandler {
    public abstract void onReceivedAdvertisement(AdvertisementInfo realAdvertisementInfo);

    public static final class CppProxy extends ReceivedAdvertisementHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so only native code can build a proxy; a zero handle is refused at once.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet makes the native release run at most once, even when destroy and finalize race
         * on different threads.
         */
        public void destroy()
        {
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
        public void onReceivedAdvertisement(AdvertisementInfo realAdvertisementInfo)
        {
            native_onReceivedAdvertisement(this.nativeRef, realAdvertisementInfo);
        }
        private native void native_onReceivedAdvertisement(long _nativeRef, AdvertisementInfo realAdvertisementInfo);
    }
}
