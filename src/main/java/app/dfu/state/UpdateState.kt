package app.dfu.state

/**
 * Where a firmware update stands, as the DFU library's progress listener reports it.
 */
enum class UpdateState {
    INVALID,
    ENABLING_DFU_MODE,
    DFU_ENABLED,
    DFU_PROCESS_STARTING,
    DFU_PROCESS_STARTED,
    DFU_IN_PROCESS,
    FIRMWARE_VALIDATING,
    ABORTED
}
