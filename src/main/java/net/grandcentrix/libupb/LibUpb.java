/*
 * Entry point of the library: a static native factory returns an instance whose methods reach the
 * device, room, configuration and connection managers and run discovery, export, import and
 * synchronization. The abstract class fixes the calls, and CppProxy forwards each one to native
 * code with its stored handle. Asynchronous operations report through a GenericSuccessHandler and
 * GenericErrorHandler pair, while getters return results directly. getExportableObjects and
 * getImportableObjects return the same configuration type that exportObjects and importObjects
 * accept.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LibUpb
{
    public abstract String getVersionName();

    /**
     * Takes no handlers, unlike enableDeviceDiscovery, so this call reports no result to Java.
     */
    public abstract void disableDeviceDiscovery();

    public abstract void enableDeviceDiscovery(GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract ConfigurationManager getConfigurationManager();

    public abstract DeviceConnectionManager getDeviceConnectionManager();

    public abstract DeviceManager getDeviceManager();

    public abstract RoomManager getRoomManager();

    public abstract ExportImportConfiguration getExportableObjects();

    public abstract ExportImportConfiguration getImportableObjects(String path);

    public abstract void exportObjects(String password, ExportImportConfiguration configuration, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract void importObjects(ExportImportConfiguration configuration, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    public abstract void synchronizeDevices(ArrayList<String> uids, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

    /**
     * Static and native, so it needs no instance; every collaborator, from the logger to the
     * conflict resolver, is supplied here, and the return type is the abstract LibUpb.
     */
    public static native LibUpb create(String configPath, String templatePath, String appVersion, boolean debug, Logger logger, DeviceAdvertisementManager deviceAdvertisementInternals, BluetoothConnector bluetoothConnector, ConfigurationConflictResolver configurationConflictResolver, ActorChangedInformer actorChangedInformer);

    /**
     * Holds a nonzero native handle; every override passes it first and returns the native result
     * unchanged.
     */
    public static final class CppProxy extends LibUpb
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The atomic getAndSet makes release idempotent: the first destroy or finalize that flips
         * the flag from false calls nativeDestroy, and each later call does nothing.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the handle during finalization if destroy was never called explicitly.
         */
        @Override
        public void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String getVersionName()
        {
            return native_getVersionName(this.nativeRef);
        }
        private native String native_getVersionName(long _nativeRef);

        @Override
        public void disableDeviceDiscovery()
        {
            native_disableDeviceDiscovery(this.nativeRef);
        }
        private native void native_disableDeviceDiscovery(long _nativeRef);

        @Override
        public void enableDeviceDiscovery(GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_enableDeviceDiscovery(this.nativeRef, successHandler, errorHandler);
        }
        private native void native_enableDeviceDiscovery(long _nativeRef, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        /**
         * Each manager getter returns whatever object native code hands back; the Java side keeps
         * no cached copy, so each call goes to native code again.
         */
        @Override
        public ConfigurationManager getConfigurationManager()
        {
            return native_getConfigurationManager(this.nativeRef);
        }
        private native ConfigurationManager native_getConfigurationManager(long _nativeRef);

        @Override
        public DeviceConnectionManager getDeviceConnectionManager()
        {
            return native_getDeviceConnectionManager(this.nativeRef);
        }
        private native DeviceConnectionManager native_getDeviceConnectionManager(long _nativeRef);

        @Override
        public DeviceManager getDeviceManager()
        {
            return native_getDeviceManager(this.nativeRef);
        }
        private native DeviceManager native_getDeviceManager(long _nativeRef);

        @Override
        public RoomManager getRoomManager()
        {
            return native_getRoomManager(this.nativeRef);
        }
        private native RoomManager native_getRoomManager(long _nativeRef);

        /**
         * Takes no path, unlike getImportableObjects, which takes one.
         */
        @Override
        public ExportImportConfiguration getExportableObjects()
        {
            return native_getExportableObjects(this.nativeRef);
        }
        private native ExportImportConfiguration native_getExportableObjects(long _nativeRef);

        @Override
        public ExportImportConfiguration getImportableObjects(String path)
        {
            return native_getImportableObjects(this.nativeRef, path);
        }
        private native ExportImportConfiguration native_getImportableObjects(long _nativeRef, String path);

        /**
         * Only export takes a password; import takes just the configuration and handlers.
         */
        @Override
        public void exportObjects(String password, ExportImportConfiguration configuration, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_exportObjects(this.nativeRef, password, configuration, successHandler, errorHandler);
        }
        private native void native_exportObjects(long _nativeRef, String password, ExportImportConfiguration configuration, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        @Override
        public void importObjects(ExportImportConfiguration configuration, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_importObjects(this.nativeRef, configuration, successHandler, errorHandler);
        }
        private native void native_importObjects(long _nativeRef, ExportImportConfiguration configuration, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);

        /**
         * Takes uids as a list of strings and passes that list to native code as given.
         */
        @Override
        public void synchronizeDevices(ArrayList<String> uids, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler)
        {
            native_synchronizeDevices(this.nativeRef, uids, successHandler, errorHandler);
        }
        private native void native_synchronizeDevices(long _nativeRef, ArrayList<String> uids, GenericSuccessHandler successHandler, GenericErrorHandler errorHandler);
    }
}
