package de.priverex.upb.configure.sensor

/**
 * What the sensor screen is doing: choosing a known MAC address (SelectionState) or typing one
 * (CreationState).
 */
sealed class SensorConfigureState
