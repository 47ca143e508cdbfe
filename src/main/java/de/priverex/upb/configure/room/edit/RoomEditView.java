/*
 * Room-edit screen contract with one exit back to the room list.
 */
package de.priverex.upb.configure.room.edit;

import mvp.BaseView;

public interface RoomEditView extends BaseView {
    void finishAndReturnToRoomList();
}
