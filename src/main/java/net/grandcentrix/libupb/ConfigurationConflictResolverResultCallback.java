/*
 * Channel for a resolver's answer: resolved passes a ConflictResolution to the native object that
 * CppProxy owns through nativeRef.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConfigurationConflictResolverResultCallback {

    public abstract void resolved(
            ConflictResolution mResolution);

    public static final class CppProxy extends ConfigurationConflictResolverResultCallback {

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
            // Only the first destroy call, explicit or from finalize, reaches nativeDestroy,
            // because getAndSet returns the previous flag.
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
        public void resolved(
                ConflictResolution mResolution)
        {
            // Forwards the chosen resolution together with this proxy's handle.
            native_resolved(this.nativeRef, mResolution);
        }
        private native void native_resolved(long _nativeRef, ConflictResolution mResolution);
    }
}
