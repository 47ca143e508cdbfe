/*
 * A callable that configures one widget of the rename form, chosen by its kind: 0 for the save
 * button, 1 for the name input, and any other kind for a new text value. The name input's listener
 * wraps a kind-2 handler, so each text change stores the text in the presenter's editedName and
 * asks it to render again.
 */
package de.priverex.upb.configure.room.edit

import de.priverex.upb.R
import app.functional.Transformer
import app.widget.CheckableWidget
import app.widget.ListItemPreferenceWithValue

/**
 * Kind 0 configures the save button, kind 1 the room name input,
 * any other kind handles a change of the entered room name.
 */
class RoomEditHandler(private val presenter: RoomEditPresenter, private val kind: Int) : (Any?) -> Unit {

	override fun invoke(value: Any?) {
		when (kind) {
			0 -> {
				val button = value as ListItemPreferenceWithValue
				button.setId(R.id.toolbarSaveRoomEdit)

				val editedName = presenter.editedName
				// Enabled when nothing was typed or the name has 1 to 30 characters; an empty
				// string (length 0) or a 31-character name disables save.
				button.setEnabled(editedName == null || editedName.length in 1..30)
			}
			1 -> {
				val input = value as CheckableWidget
				input.setId(R.id.editEditRoom)

				val editedName = presenter.editedName
				// Once the user has typed, the label shows the edited text and the field is no
				// longer required; before that it shows the original name and is required.
				if (editedName != null) {
					input.setLabel(editedName)
					input.required = false
				} else {
					input.setLabel(presenter.originalName)
					input.required = true
				}
				input.checked = false

				val callback = RoomEditHandler(presenter, 2)
				input.listener = Transformer { callback(it.toString()) }
			}
			else -> {
				val changedText = value as String
				presenter.editedName = changedText

				presenter.dispatchRender()
			}
		}
	}

}
