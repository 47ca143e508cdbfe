package net.grandcentrix.upbsdk.helper

/**
 * Receiver for connection information.
 */
abstract class ConnectionScanner {

    /**
     * Provides a list of entries and the connection limitation.
     *
     * @param list a list of entries.
     * @param connectionLimitation the connection limitation.
     */
    abstract fun connections(list: List<String>, connectionLimitation: Int)
}
