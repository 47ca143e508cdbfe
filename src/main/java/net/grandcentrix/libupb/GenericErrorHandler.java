/*
 * Error callback taking an int code, with a proxy that forwards onError to a native handle and
 * releases that handle once.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GenericErrorHandler
{
    /**
     * Named negative codes; onError takes a plain int, so the codes it receives are not limited to
     * these three.
     */
    public static final int PROCESS_CANCELLED_ERROR = -999;
    public static final int SCHEDULE_TIME_CONFLICT_ERROR = -997;
    public static final int TASK_CANCELLED_ERROR = -998;

    public abstract void onError(int errorCode);

    /**
     * Follows the same handle lifecycle as the other proxies: the constructor rejects a zero
     * handle, and getAndSet makes nativeDestroy run at most once across destroy and finalize.
     */
    public static final class CppProxy extends GenericErrorHandler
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

        @Override
        public void onError(int errorCode)
        {
            native_onError(this.nativeRef, errorCode);
        }
        private native void native_onError(long _nativeRef, int errorCode);
    }
}
