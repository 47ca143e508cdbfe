/*
 * Room service: subscribe registers a RoomsChangedHandler and returns a CallbackSubscription, and
 * updateRoom takes an int roomUid and a name. CppProxy fulfils both by passing its native handle
 * and the arguments to JNI methods.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RoomManager {
    public abstract CallbackSubscription subscribe(RoomsChangedHandler roomsChangedHandler);

    public abstract void updateRoom(int roomUid, String name);

    public static final class CppProxy extends RoomManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Only native code can construct it; a zero handle throws at once.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The atomic flag lets the native object be released a single time, whether destroy is
         * called explicitly, by finalize, or both.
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
        public CallbackSubscription subscribe(RoomsChangedHandler roomsChangedHandler)
        {
            return native_subscribe(this.nativeRef, roomsChangedHandler);
        }
        private native CallbackSubscription native_subscribe(long _nativeRef, RoomsChangedHandler roomsChangedHandler);

        @Override
        public void updateRoom(int roomUid, String name)
        {
            native_updateRoom(this.nativeRef, roomUid, name);
        }
        private native void native_updateRoom(long _nativeRef, int roomUid, String name);
    }
}
