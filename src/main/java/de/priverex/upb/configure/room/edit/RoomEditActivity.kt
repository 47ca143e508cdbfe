/*
 * Hosts the screen for renaming a room. The presenter is built from the room uid and name passed
 * in the launching intent, and the renderer is set up to bind EditText views. The enabled state of
 * the save widget is copied into the toolbar menu's save item. Choosing save sends the trimmed
 * edited name to the SDK and closes the screen on success, or closes it at once when nothing was
 * typed. Closing sets RESULT_OK with an intent for RoomActivity before finishing.
 */
package de.priverex.upb.configure.room.edit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.R
import de.priverex.upb.configure.room.RoomActivity
import injection.appDi
import app.prefs.EditTextBinder
import logging.Logger.d as logDebug
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import mvp.PresenterActivity

class RoomEditActivity : PresenterActivity<RoomEditPresenter, RoomEditView>(), RoomEditView {

	private val sdk: UpbSdk by appDi.instance()
	/**
	 * Written by the save binding and read in onPrepareOptionsMenu. It starts true, so the save
	 * item is shown before the first render reports the widget's state.
	 */
	var toolbarSaveButtonEnabled: Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_room_edit)

		// EditText views are bound through an EditTextBinder
		renderer.bindingFactories.add { view -> if (view is EditText) EditTextBinder(view) else null }
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)
		toolbar.setNavigationOnClickListener {
			finishAndReturnToRoomList()
		}

		val saveId = R.id.toolbarSaveRoomEdit
		val saveBindings = renderer.bindingsFor(saveId)
		// An existing binding for this id is only logged; the new one is added beside it, not in
		// its place.
		if (saveBindings.size > 0) {
			logDebug(" - $saveId already has ${saveBindings.size} bindings")
			logDebug(" - bindings: ${saveBindings.joinToString("\n")}")
		}
		// On each render of the save widget its enabled flag is copied here, and invalidating the
		// menu makes onPrepareOptionsMenu show or hide the item.
		saveBindings.add { widget ->
			toolbarSaveButtonEnabled = widget.isEnabled
			invalidateOptionsMenu()
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.room_edit_menu, menu)
		return true
	}

	override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
		val result = super.onPrepareOptionsMenu(menu)
		menu?.findItem(R.id.toolbarSaveRoomEdit)?.isVisible = toolbarSaveButtonEnabled
		return result
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.toolbarSaveRoomEdit -> {
				val presenter = presenter
				val editedName = presenter.editedName
				// editedName stays null until the user types, so null means the name is unchanged
				// and no update is sent.
				if (editedName != null) {
					// The name is trimmed before saving, so "  Kitchen " is stored as "Kitchen".
					// On failure only a debug log is written and the screen stays open; the
					// subscription is disposed in the presenter's onDestroy.
					val disposable = presenter.sdk.updateRoom(presenter.roomUid, editedName.trim())
							.subscribe({ presenter.getViewOrThrow().finishAndReturnToRoomList() },
									{ error -> logDebug(" - updating room failed: $error") })
					presenter.disposeIn_onDestroy(disposable)
				} else {
					presenter.getViewOrThrow().finishAndReturnToRoomList()
				}
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun providePresenter(): RoomEditPresenter {
		return RoomEditPresenter(
				requireNotNull(intent.extras?.getString("to_edit_room_uid")) { "to edit room uid is not in intent" },
				requireNotNull(intent.extras?.getString("to_edit_room_name")) { "to edit room name is not in intent" },
				sdk)
	}

	override fun finishAndReturnToRoomList() {
		setResult(RESULT_OK, Intent(this, RoomActivity::class.java))
		finish()
	}

	companion object {
		@JvmStatic
		fun onNavigateUpClicked(activity: RoomEditActivity, view: View) = activity.finishAndReturnToRoomList()

		@JvmStatic
		fun onViewClicked(view: View) = (view.context as RoomEditActivity).finishAndReturnToRoomList()
	}

}
