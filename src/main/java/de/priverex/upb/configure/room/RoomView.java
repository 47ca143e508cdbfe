/*
 * Room screen contract: close it, or open editing for a given Room.
 */
package de.priverex.upb.configure.room;

import mvp.BaseView;

import net.grandcentrix.libupb.Room;

public interface RoomView extends BaseView {
    void close();

    void openRoomEdit(Room room);
}
