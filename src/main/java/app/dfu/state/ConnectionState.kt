package app.dfu.state

/**
 * The connection to the device in DFU mode, as the DFU library's progress listener reports it.
 */
enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
