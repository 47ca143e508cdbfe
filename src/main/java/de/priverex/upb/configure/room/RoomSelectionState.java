/*
 * Three enum constants whose ordinals run from 0 to 2 in declared order.
 */
package de.priverex.upb.configure.room;

public enum RoomSelectionState {
    STATE_FIRST,
    STATE_SECOND,
    STATE_THIRD
}
