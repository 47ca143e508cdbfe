package app.dfu.state

/**
 * The two firmware images a device is flashed with, bootloader first.
 */
enum class FirmwareBank {
    BOOTLOADER,
    APPLICATION
}
