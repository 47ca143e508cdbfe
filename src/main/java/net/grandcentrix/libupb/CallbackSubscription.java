/*
 * Handle returned from a subscribe call, such as
 * ConfigurationManager.subscribeDeviceConfiguration, and calling unsubscribe on it ends that
 * subscription. CppProxy wraps a native object by its nativeRef and forwards unsubscribe to it.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Various managers within libupb allow the subscription for events.
 */
public abstract class CallbackSubscription {

    public abstract void unsubscribe();

    public static final class CppProxy extends CallbackSubscription {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected at once, so no proxy exists without a native object.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long _nativeRef);
        public void destroy()
        {
            // The atomic flag lets nativeDestroy run only on the first call to destroy, including
            // the call from finalize.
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
        public void unsubscribe()
        {
            native_unsubscribe(this.nativeRef);
        }
        private native void native_unsubscribe(long _nativeRef);
    }
}
