package net.grandcentrix.libupb;

/**
 * List of all available device connection statuses.
 */
public enum ConnectionStatus {

    /**
     * Reordering these constants changes their ordinal() values.
     */
    UNAVAILABLE,

    AVAILABLE,

    CONNECTED
}
