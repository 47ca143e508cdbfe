package common

/**
 * How the last firmware update screen was left.
 */
object FirmwareOutcome {
    var last: Outcomes? = null
}
