package net.grandcentrix.libupb;

/**
 * Allow or disables scanning for device advertisements.
 */
public abstract class DeviceAdvertisementManager {

    /**
     * Advertisements go to mAdvertisementHandler; stop takes no handler.
     */
    public abstract void start(
            ReceivedAdvertisementHandler mAdvertisementHandler);

    public abstract void stop();
}
