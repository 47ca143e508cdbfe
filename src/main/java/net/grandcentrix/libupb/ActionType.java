package net.grandcentrix.libupb;

/**
 * List of all available action types.
 */
public enum ActionType {

    /**
     * Reordering these constants changes their ordinal() values, so append new ones at the end.
     */
    UNKNOWN,

    STOP,

    MOVE_UP,

    MOVE_DOWN,

    TURN_ON,

    TURN_OFF,

    AUTO
}
