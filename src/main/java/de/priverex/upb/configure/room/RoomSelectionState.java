package de.priverex.upb.configure.room;

import androidx.activity.r_2;

/**
 * Three distinct instances with no fields, told apart only by identity, so compare them with ==.
 */
public final class RoomSelectionState extends r_2 {
    public static final RoomSelectionState STATE_FIRST = new RoomSelectionState();
    public static final RoomSelectionState STATE_SECOND = new RoomSelectionState();
    public static final RoomSelectionState STATE_THIRD = new RoomSelectionState();
}
