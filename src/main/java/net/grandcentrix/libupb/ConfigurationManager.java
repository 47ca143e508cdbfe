/*
 * Per-device configuration API keyed by device uid. It covers presets, timer parameters, cloneable
 * configurations and schedule timers, backups, polling, change subscriptions, and the update,
 * commit or discard of a configuration. CppProxy implements every abstract method by passing its
 * nativeRef and the arguments to a matching private native method, and it returns that method's
 * result unchanged. Calls that take a GenericSuccessHandler and a GenericErrorHandler return void
 * and report their outcome only through those handlers. The static validateMacAddress and
 * roundLuxValue are native and need no instance.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConfigurationManager {

    /**
     * Takes a ConfigurationPreset, such as one listed by getPresets, for the device with this uid.
     */
    public abstract void applyPreset(
            String mDeviceUid,
            ConfigurationPreset mPreset);

    /**
     * The outcome arrives through mSuccessHandler or mErrorHandler; the method itself returns
     * nothing.
     */
    public abstract void commit(
            String mDeviceUid,
            GenericSuccessHandler mSuccessHandler,
            GenericErrorHandler mErrorHandler);

    /**
     * Returns a list of Parameter objects for the device's timers.
     */
    public abstract ArrayList<Parameter> createTimerParameters(
            String mDeviceUid);

    public abstract void discard(
            String mDeviceUid);

    /**
     * Candidate configurations, as ConfigurableDevice values, for the device with this uid.
     */
    public abstract ArrayList<ConfigurableDevice> findCloneableConfigurations(
            String mDeviceUid);

    public abstract ArrayList<ScheduleTimeGroup> findCloneableScheduleTimers(
            String mDeviceUid);

    public abstract ArrayList<ConfigurationPreset> getPresets(
            String mDeviceUid);

    public abstract void makeBackup(
            String mDeviceUid,
            GenericSuccessHandler mSuccessHandler,
            GenericErrorHandler mErrorHandler);

    public abstract void restoreBackup(
            String mDeviceUid);

    /**
     * Paired with stopPolling for the same uid; neither method reports a result.
     */
    public abstract void startPolling(
            String mDeviceUid);

    public abstract void stopPolling(
            String mDeviceUid);

    /**
     * Keep the returned CallbackSubscription, because calling unsubscribe on it stops delivery to
     * the handler.
     */
    public abstract CallbackSubscription subscribeDeviceConfiguration(
            String mDeviceUid,
            DeviceConfigurationChangedHandler mConfigurationChangedHandler);

    /**
     * Unlike the other calls, this one takes the whole ConfigurableDevice rather than a uid, and
     * the uid travels inside it.
     */
    public abstract void update(
            ConfigurableDevice mConfiguration,
            GenericSuccessHandler mSuccessHandler,
            GenericErrorHandler mErrorHandler);

    /**
     * Static native check of a MAC string, callable without a manager instance.
     */
    public static native boolean validateMacAddress(
            String mMac);

    /**
     * Static native rounding of a lux value; the rounding steps live in the native method.
     */
    public static native int roundLuxValue(
            int mInput);

    /**
     * Proxy over one native manager object; each override forwards to a private native method with
     * nativeRef as the first argument.
     */
    public static final class CppProxy extends ConfigurationManager {

        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is refused with a RuntimeException, so each proxy holds a non-zero
         * reference.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long _nativeRef);
        /**
         * getAndSet(true) returns the old flag, so a second destroy, or a finalize after an
         * explicit destroy, skips nativeDestroy.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * The garbage collector runs this once the proxy is unreachable, and it releases the
         * native object if destroy was never called.
         */
        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void applyPreset(
                String mDeviceUid,
                ConfigurationPreset mPreset)
        {
            native_applyPreset(this.nativeRef, mDeviceUid, mPreset);
        }
        private native void native_applyPreset(long _nativeRef, String mDeviceUid, ConfigurationPreset mPreset);

        @Override
        public void commit(
                String mDeviceUid,
                GenericSuccessHandler mSuccessHandler,
                GenericErrorHandler mErrorHandler)
        {
            native_commit(this.nativeRef, mDeviceUid, mSuccessHandler, mErrorHandler);
        }
        private native void native_commit(long _nativeRef, String mDeviceUid,
                                          GenericSuccessHandler mSuccessHandler,
                                          GenericErrorHandler mErrorHandler);

        @Override
        public ArrayList<Parameter> createTimerParameters(
                String mDeviceUid)
        {
            return native_createTimerParameters(this.nativeRef, mDeviceUid);
        }
        private native ArrayList<Parameter> native_createTimerParameters(long _nativeRef, String mDeviceUid);

        @Override
        public void discard(
                String mDeviceUid)
        {
            native_discard(this.nativeRef, mDeviceUid);
        }
        private native void native_discard(long _nativeRef, String mDeviceUid);

        @Override
        public ArrayList<ConfigurableDevice> findCloneableConfigurations(
                String mDeviceUid)
        {
            return native_findCloneableConfigurations(this.nativeRef, mDeviceUid);
        }
        private native ArrayList<ConfigurableDevice> native_findCloneableConfigurations(long _nativeRef,
                                                                                        String mDeviceUid);

        @Override
        public ArrayList<ScheduleTimeGroup> findCloneableScheduleTimers(
                String mDeviceUid)
        {
            return native_findCloneableScheduleTimers(this.nativeRef, mDeviceUid);
        }
        private native ArrayList<ScheduleTimeGroup> native_findCloneableScheduleTimers(long _nativeRef,
                                                                                       String mDeviceUid);

        @Override
        public ArrayList<ConfigurationPreset> getPresets(
                String mDeviceUid)
        {
            return native_getPresets(this.nativeRef, mDeviceUid);
        }
        private native ArrayList<ConfigurationPreset> native_getPresets(long _nativeRef, String mDeviceUid);

        @Override
        public void makeBackup(
                String mDeviceUid,
                GenericSuccessHandler mSuccessHandler,
                GenericErrorHandler mErrorHandler)
        {
            native_makeBackup(this.nativeRef, mDeviceUid, mSuccessHandler, mErrorHandler);
        }
        private native void native_makeBackup(long _nativeRef, String mDeviceUid,
                                              GenericSuccessHandler mSuccessHandler,
                                              GenericErrorHandler mErrorHandler);

        @Override
        public void restoreBackup(
                String mDeviceUid)
        {
            native_restoreBackup(this.nativeRef, mDeviceUid);
        }
        private native void native_restoreBackup(long _nativeRef, String mDeviceUid);

        @Override
        public void startPolling(
                String mDeviceUid)
        {
            native_startPolling(this.nativeRef, mDeviceUid);
        }
        private native void native_startPolling(long _nativeRef, String mDeviceUid);

        @Override
        public void stopPolling(
                String mDeviceUid)
        {
            native_stopPolling(this.nativeRef, mDeviceUid);
        }
        private native void native_stopPolling(long _nativeRef, String mDeviceUid);

        @Override
        public CallbackSubscription subscribeDeviceConfiguration(
                String mDeviceUid,
                DeviceConfigurationChangedHandler mConfigurationChangedHandler)
        {
            // The subscription object comes straight from the native method.
            return native_subscribeDeviceConfiguration(this.nativeRef, mDeviceUid, mConfigurationChangedHandler);
        }
        private native CallbackSubscription native_subscribeDeviceConfiguration(long _nativeRef, String mDeviceUid,
                                                                                DeviceConfigurationChangedHandler mConfigurationChangedHandler);

        @Override
        public void update(
                ConfigurableDevice mConfiguration,
                GenericSuccessHandler mSuccessHandler,
                GenericErrorHandler mErrorHandler)
        {
            native_update(this.nativeRef, mConfiguration, mSuccessHandler, mErrorHandler);
        }
        private native void native_update(long _nativeRef, ConfigurableDevice mConfiguration,
                                          GenericSuccessHandler mSuccessHandler,
                                          GenericErrorHandler mErrorHandler);
    }
}
