/*
 * Shows the rooms a device can be placed in, lets the user pick one or rename one, and saves the
 * choice when the screen is closed. The presenter is built from the "mac_address" and "room_uid"
 * intent extras. Row taps and edit taps in the adapter go straight to the presenter. The close
 * menu item writes the device back through the SDK with the selected room and then closes the
 * screen. A rename screen started with request code 101 that returns RESULT_OK with data makes the
 * presenter render again.
 */
package de.priverex.upb.configure.room

import app.binding.ViewBindingAdapter
import app.ui.callbacks.RoomListAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.PresenterActivity
import de.priverex.upb.R
import de.priverex.upb.configure.room.edit.RoomEditActivity
import app.schedule.ui.LocalizationService
import app.schedule.ui.TimerDescriptions.registerTimerHandler
import injection.appDi
import divider.DividerBuilder
import net.grandcentrix.libupb.Room
import net.grandcentrix.upbsdk.UpbSdk
import net.grandcentrix.upbsdk.ext.copy
import org.kodein.di.instance

class RoomActivity : PresenterActivity<RoomPresenter, RoomView>(), RoomView {

    /**
     * Both services come from the app-wide container through property delegates.
     */
    private val sdk: UpbSdk by appDi.instance()
    private val localizationService: LocalizationService by appDi.instance()

    /**
     * Resolved on first use, which comes after setContentView in onCreate; an earlier read would
     * find no view.
     */
    private val recyclerViewRooms: RecyclerView by lazy { findViewById<RecyclerView>(R.id.activity_upb_room_list) }
    /**
     * Built at construction, before onCreate, and attached to the list once the layout exists.
     */
    val roomAdapter: RoomListAdapter

    init {
        roomAdapter = RoomListAdapter(localizationService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_upb_room)

        val toolbar = findViewById<Toolbar>(R.id.activity_room_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        with(recyclerViewRooms) {
            layoutManager = LinearLayoutManager(context)
            // With change animations off, a changed row is rebound in place rather than
            // cross-faded.
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            addItemDecoration(DividerBuilder(context).apply {
                showLastDivider = true
                applyDefaults()
            }.build())
        }
        // Bound references, so each row click calls the presenter with that row's Room.
        with(roomAdapter) {
            onRoomClick = presenter::onItemClicked
            onEditClick = presenter::onEditClicked
        }
        recyclerViewRooms.adapter = roomAdapter

        // register a binding that resolves the list view by its id
        val boundView: View = recyclerViewRooms
        // This is the layout id R.id.activity_upb_room_list, the same id that RoomCallback gives
        // its list binder.
        val viewId = boundView.id
        val bindings = renderer.bindingsFor(viewId)
        bindings.add(ViewBindingAdapter(viewId, 6, this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.close -> {

                // Nothing is saved unless a room is selected and the rooms list has loaded
                // (STATE_THIRD). Otherwise the click is still consumed and the screen stays open.
                with(presenter) {
                    val selectedRoom = room
                    if (selectedRoom != null) {
                        if (selectionState == RoomSelectionState.STATE_THIRD) {
                            val d = configurableDevice
                            // The device arrives through its own subscription, so it may still be
                            // missing here; then the click is consumed and the screen stays open.
                            val configurableDevice = d ?: return@with
                            // Only the room is swapped; the rest of the device is kept as
                            // received.
                            val updatedDevice = configurableDevice.copy(room = selectedRoom)
                            registerTimerHandler(with(sdk) { updateDevice(updatedDevice) })

                            sendToView { view -> view.close() }
                        }
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled rename, or one that returns no data, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && data != null) {

            when (requestCode) {
                // Matches the request code that openRoomEdit uses to start the rename screen.
                101 -> {
                    with(presenter) { dispatchRender() }
                }
            }
        }
    }

    override fun providePresenter(): RoomPresenter {
        // Both extras are required; if either is missing, creating the presenter throws
        // IllegalArgumentException.
        return RoomPresenter(intent.extras?.getString("mac_address") ?: throw IllegalArgumentException("mac address is not in intent"),
                intent.extras?.getString("room_uid") ?: throw IllegalArgumentException("room uid is not in intent"),
                sdk
        )
    }

    override fun openRoomEdit(toEditRoom: Room) {
        val macAddress = requireNotNull(intent.extras?.getString("mac_address"))
        val defaultName = localizationService.localize(toEditRoom.defaultLocalizationKey)
        // Despite its name, this holds the room's uid, which is sent as "to_edit_room_uid".
        val rooName = toEditRoom.uid

        val roomNeuName: String? = toEditRoom.name

        val intent = Intent(this, RoomEditActivity::class.java)
        intent.putExtra("mac_address", macAddress)
        intent.putExtra("to_edit_room_uid", rooName)
        // A room with no custom name is shown by its localized default, looked up from
        // defaultLocalizationKey.
        intent.putExtra("to_edit_room_name", roomNeuName ?: defaultName)
        startActivityForResult(intent, 101)
    }

    override fun close() {
        finish()
    }

    companion object {
        /**
         * Exposed as a static method on the class for callers that hold an activity and a view.
         */
        @JvmStatic
        fun onBackClicked(activity: RoomActivity, view: View) = activity.onBackPressed()
    }
}
