/*
 * Callback that is handed a list of Room objects when rooms change.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public abstract class RoomsChangedHandler {
    public abstract void onRoomsChanged(ArrayList<Room> roomItems);
}
