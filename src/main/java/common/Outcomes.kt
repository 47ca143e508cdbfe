/*
 * The two ways FirmwareOutcome.last records the firmware screen ending.
 */
package common

enum class Outcomes {
    CLOSED,
    RESTARTED
}
