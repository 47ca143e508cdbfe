/*
 * Handler given to subscribeDeviceConfiguration; it receives ConfigurableDevice values.
 */
package net.grandcentrix.libupb;

public abstract class DeviceConfigurationChangedHandler {

    public abstract void onDeviceConfigurationChanged(
            ConfigurableDevice mConfiguration);
}
