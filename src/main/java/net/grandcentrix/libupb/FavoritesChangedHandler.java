/*
 * Favorites callback; its method has the same name and RoomItem list type as
 * DevicesChangedHandler's.
 */
package net.grandcentrix.libupb;

import java.util.ArrayList;

public abstract class FavoritesChangedHandler
{
    public abstract void onDevicesChanged(ArrayList<RoomItem> devices);
}
