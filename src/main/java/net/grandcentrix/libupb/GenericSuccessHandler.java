/*
 * No-argument completion callback, with a proxy that forwards onSuccess to native code through a
 * long handle.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GenericSuccessHandler
{
    public abstract void onSuccess();

    /**
     * The destroyed flag is set atomically on the first destroy, so a later finalize or a second
     * destroy skips nativeDestroy.
     */
    public static final class CppProxy extends GenericSuccessHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * Forwards only the handle, since onSuccess carries no data.
         */
        @Override
        public void onSuccess()
        {
            native_onSuccess(this.nativeRef);
        }
        private native void native_onSuccess(long _nativeRef);
    }
}
