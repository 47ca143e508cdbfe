/*
 * Exercises the room picker and the room editor. The picker test starts RoomActivity with the
 * device's current room, lays out the list so rows exist, taps the first row and confirms with the
 * toolbar's close item. The editor test types names and watches whether the save item is visible.
 * Both read the result back from the core: the device's room through edited, and a room's name
 * through a brief subscription to the room manager.
 */
package de.priverex.upb.configure;

import static de.priverex.upb.AppTest.core;
import static de.priverex.upb.configure.ConfigureTestSupport.demoDevice;
import static de.priverex.upb.configure.ConfigureTestSupport.edited;
import static de.priverex.upb.AppTest.id;
import static de.priverex.upb.AppTest.settle;
import static de.priverex.upb.AppTest.start;
import static de.priverex.upb.configure.ConfigureTestSupport.type;
import static de.priverex.upb.AppTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.priverex.upb.AppTest;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import net.grandcentrix.libupb.CallbackSubscription;
import net.grandcentrix.libupb.DeviceType;
import net.grandcentrix.libupb.Room;
import net.grandcentrix.libupb.RoomsChangedHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device moves to the chosen room; a room is renamed with a name of 1 to 30 characters.
 */
public class RoomTest extends AppTest {

    @Test
    public void movesTheDeviceToTheChosenRoom() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        // The current room's uid goes in as room_uid so the picker opens on it; after the tap the
        // device is expected to be in room 1 instead.
        String from = edited(uid).getRoom().getUid();
        Activity rooms = start("de.priverex.upb.configure.room.RoomActivity",
                new Intent().putExtra("mac_address", uid).putExtra("room_uid", from));

        RecyclerView list = view(rooms, "activity_upb_room_list");
        // A RecyclerView creates no rows until it is measured and laid out, so without these two
        // calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        // editable rooms come first: the first row is room 1
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // The close item of the picker's toolbar confirms the choice and finishes the screen.
        choose(rooms, "activity_room_toolbar", "close");

        assertEquals("1", edited(uid).getRoom().getUid());
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void renamesARoomWithOneToThirtyCharacters() throws Exception {
        String uid = demoDevice(DeviceType.SWITCH);
        Activity edit = start("de.priverex.upb.configure.room.edit.RoomEditActivity", new Intent()
                .putExtra("mac_address", uid).putExtra("to_edit_room_uid", "2").putExtra("to_edit_room_name", "Kitchen"));

        type(edit, "editEditRoom", "");
        // The save item shows only for a valid name: empty and 31 characters hide it, while
        // Pantry, with 6, shows it.
        assertFalse("an empty name can't be saved", save(edit).isVisible());
        type(edit, "editEditRoom", "Abcdefghijklmnopqrstuvwxyz12345");
        assertFalse("31 characters can't be saved", save(edit).isVisible());
        type(edit, "editEditRoom", "Pantry");
        assertTrue(save(edit).isVisible());
        // Saving writes the new name for room 2, which started as Kitchen.
        choose(edit, "toolbar", "toolbarSaveRoomEdit");

        assertEquals("Pantry", room("2").getName());
        assertTrue(edit.isFinishing());
    }

    /**
     * The save item is looked up again on each call, since its visibility changes with every edit
     * of the text.
     */
    private static MenuItem save(Activity activity) {
        Toolbar toolbar = view(activity, "toolbar");
        return toolbar.getMenu().findItem(id("toolbarSaveRoomEdit"));
    }

    /**
     * Calls onOptionsItemSelected directly with the toolbar's menu item, as a tap would, then
     * settles so the change reaches the core.
     */
    private static void choose(Activity activity, String toolbarName, String item) throws Exception {
        Toolbar toolbar = view(activity, toolbarName);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id(item)));
        settle();
    }

    /**
     * Relies on the handler getting the current rooms while subscribe runs, because the
     * subscription is dropped straight away and found is read at once. A uid matched twice keeps
     * the last match; no match gives null.
     */
    private static Room room(String roomUid) throws Exception {
        AtomicReference<Room> found = new AtomicReference<>();
        CallbackSubscription s = core().getRoomManager().subscribe(new RoomsChangedHandler() {
            @Override
            public void onRoomsChanged(ArrayList<Room> rooms) {
                for (Room r : rooms) if (r.getUid().equals(roomUid)) found.set(r);
            }
        });
        s.unsubscribe();
        return found.get();
    }
}
