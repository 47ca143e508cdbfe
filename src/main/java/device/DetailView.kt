package device

/**
 * The view of the switch, dimmer and unknown-device detail screens.
 */
interface DetailView : DeviceView
