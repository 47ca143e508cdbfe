package net.grandcentrix.libupb;

/**
 * Sensor kinds; ordinal() follows this declaration order, so reordering changes it.
 */
public enum SensorType {
    TIMER,
    PRESENCE_DETECTOR,
    MOTION_DETECTOR_22,
    MOTION_DETECTOR_11,
    RADAR,
    TEMPERATURE,
    SWITCH;
}
