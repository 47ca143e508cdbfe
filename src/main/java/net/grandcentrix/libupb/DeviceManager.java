/*
 * Declares device operations as an abstract class, and a proxy subclass forwards each call to
 * native code through a handle held as a long. The calls fall into three groups: subscriptions
 * that return a CallbackSubscription, commands that report back through success and error handler
 * objects, and direct queries that return a String or boolean. The proxy keeps one native handle
 * and a destroyed flag; destroy or finalization releases the handle once, and every forwarding
 * method passes that handle as its first native argument.
 */
package net.grandcentrix.libupb;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceManager
{
    /**
     * Registers a handler that receives RoomItem lists; the returned subscription is the caller's
     * handle for that registration.
     */
    public abstract CallbackSubscription subscribeAll(DevicesChangedHandler changedHandler);

    public abstract CallbackSubscription subscribeFavorites(FavoritesChangedHandler changedHandler);

    /**
     * The return type is void, so the outcome is known only through whichever of the two handlers
     * is invoked.
     */
    public abstract void executeAction(Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    /**
     * Begin and release are separate calls, and the Java side keeps no state between them, so
     * matching a release to its begin is up to the caller.
     */
    public abstract void executeLongpressBegin(Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract void executeLongpressRelease(Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract String getDeviceUid(String idString);

    /**
     * Returns a subscription rather than a result; the interruption handler is the only callback
     * passed, so no success or error handler is involved.
     */
    public abstract CallbackSubscription openConnection(String deviceUid, ConnectionInterruptedHandler connectionInterruptedHandler);

    public abstract CallbackSubscription subscribeDiscovered(DiscoveredDevicesChangedHandler changedHandler);

    public abstract CallbackSubscription subscribeDevice(String deviceUid, DeviceChangedHandler changedHandler, GenericErrorHandler errorHandler);

    public abstract boolean setFavoriteFlag(String uid, boolean isFavorite);

    public abstract void setDFUMode(String deviceUid, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract void writeParameter(Parameter parameter, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract void removeDevice(String deviceId);

    /**
     * Unlike the other commands, this returns an AsyncProcess as well as taking the success and
     * error handlers.
     */
    public abstract AsyncProcess addDevice(String uid, AddDeviceSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract String addDemoDevice(DeviceType deviceType, SensorType sensorType);

    /**
     * Forwards every abstract method to native code using nativeRef and adds no Java logic beyond
     * the zero check and the once-only release.
     */
    public static final class CppProxy extends DeviceManager
    {
        /**
         * Opaque native handle, nonzero by construction and fixed for the proxy's life.
         */
        private final long nativeRef;
        /**
         * Set the first time destroy runs, so nativeDestroy is not called a second time.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so Java code outside this class cannot build a proxy; a zero handle throws
         * RuntimeException, which keeps every instance's handle nonzero.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet reads and sets the flag in one atomic step, so of two calls, even on different
         * threads, only the one that sees false runs nativeDestroy. For example, an explicit
         * destroy followed by finalize releases the handle once.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs destroy when the collector finalizes the proxy, so a proxy that was never destroyed
         * explicitly still releases its native handle; after an earlier destroy the flag makes
         * this a no-op.
         */
        @Override
        public void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * Each override below passes this.nativeRef first and the caller's arguments unchanged,
         * with no argument checks on the Java side.
         */
        @Override
        public CallbackSubscription subscribeAll(DevicesChangedHandler changedHandler)
        {
            return native_subscribeAll(this.nativeRef, changedHandler);
        }
        private native CallbackSubscription native_subscribeAll(long _nativeRef, DevicesChangedHandler changedHandler);

        @Override
        public CallbackSubscription subscribeFavorites(FavoritesChangedHandler changedHandler)
        {
            return native_subscribeFavorites(this.nativeRef, changedHandler);
        }
        private native CallbackSubscription native_subscribeFavorites(long _nativeRef, FavoritesChangedHandler changedHandler);

        @Override
        public void executeAction(Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_executeAction(this.nativeRef, action, successHandler, errorHandler);
        }
        private native void native_executeAction(long _nativeRef, Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        @Override
        public void executeLongpressBegin(Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_executeLongpressBegin(this.nativeRef, action, successHandler, errorHandler);
        }
        private native void native_executeLongpressBegin(long _nativeRef, Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        @Override
        public void executeLongpressRelease(Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_executeLongpressRelease(this.nativeRef, action, successHandler, errorHandler);
        }
        private native void native_executeLongpressRelease(long _nativeRef, Action action, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        /**
         * Synchronous lookup: the String comes straight back from native code, and no handler is
         * involved.
         */
        @Override
        public String getDeviceUid(String idString)
        {
            return native_getDeviceUid(this.nativeRef, idString);
        }
        private native String native_getDeviceUid(long _nativeRef, String idString);

        @Override
        public CallbackSubscription openConnection(String deviceUid, ConnectionInterruptedHandler connectionInterruptedHandler)
        {
            return native_openConnection(this.nativeRef, deviceUid, connectionInterruptedHandler);
        }
        private native CallbackSubscription native_openConnection(long _nativeRef, String deviceUid, ConnectionInterruptedHandler connectionInterruptedHandler);

        @Override
        public CallbackSubscription subscribeDiscovered(DiscoveredDevicesChangedHandler changedHandler)
        {
            return native_subscribeDiscovered(this.nativeRef, changedHandler);
        }
        private native CallbackSubscription native_subscribeDiscovered(long _nativeRef, DiscoveredDevicesChangedHandler changedHandler);

        /**
         * Takes both a change handler and an error handler, unlike subscribeAll and
         * subscribeDiscovered, which take only a change handler.
         */
        @Override
        public CallbackSubscription subscribeDevice(String deviceUid, DeviceChangedHandler changedHandler, GenericErrorHandler errorHandler)
        {
            return native_subscribeDevice(this.nativeRef, deviceUid, changedHandler, errorHandler);
        }
        private native CallbackSubscription native_subscribeDevice(long _nativeRef, String deviceUid, DeviceChangedHandler changedHandler, GenericErrorHandler errorHandler);

        @Override
        public boolean setFavoriteFlag(String uid, boolean isFavorite)
        {
            return native_setFavoriteFlag(this.nativeRef, uid, isFavorite);
        }
        private native boolean native_setFavoriteFlag(long _nativeRef, String uid, boolean isFavorite);

        @Override
        public void setDFUMode(String deviceUid, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_setDFUMode(this.nativeRef, deviceUid, successHandler, errorHandler);
        }
        private native void native_setDFUMode(long _nativeRef, String deviceUid, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        @Override
        public void writeParameter(Parameter parameter, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_writeParameter(this.nativeRef, parameter, successHandler, errorHandler);
        }
        private native void native_writeParameter(long _nativeRef, Parameter parameter, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        /**
         * Takes no handlers and returns nothing, so this call reports no outcome to Java.
         */
        @Override
        public void removeDevice(String deviceId)
        {
            native_removeDevice(this.nativeRef, deviceId);
        }
        private native void native_removeDevice(long _nativeRef, String deviceId);

        @Override
        public AsyncProcess addDevice(String uid, AddDeviceSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            return native_addDevice(this.nativeRef, uid, successHandler, errorHandler);
        }
        private native AsyncProcess native_addDevice(long _nativeRef, String uid, AddDeviceSuccessHandler successHandler, GenericErrorHandler errorHandler);

        @Override
        public String addDemoDevice(DeviceType deviceType, SensorType sensorType)
        {
            return native_addDemoDevice(this.nativeRef, deviceType, sensorType);
        }
        private native String native_addDemoDevice(long _nativeRef, DeviceType deviceType, SensorType sensorType);
    }
}
