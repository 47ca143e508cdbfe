/*
 * Handle to a running operation that callers can cancel. CppProxy backs it with a native object
 * addressed by nativeRef.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncProcess {

    public abstract void cancel();

    public static final class CppProxy extends AsyncProcess {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet flips the flag atomically, so nativeDestroy runs at most once, even when
            // destroy and finalize both run or threads race.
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
        public void cancel()
        {
            native_cancel(this.nativeRef);
        }
        private native void native_cancel(long _nativeRef);

        private native void nativeDestroy(long _nativeRef);
    }
}
