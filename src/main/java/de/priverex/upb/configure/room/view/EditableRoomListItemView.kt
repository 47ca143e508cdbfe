/*
 * A room list row that lays out its inflated content horizontally at a minimum height. It exposes
 * the edit button's icon, visibility and click listener.
 */
package de.priverex.upb.configure.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import de.priverex.upb.R
import de.priverex.upb.util.ListItemView

class EditableRoomListItemView(context: Context, attrs: AttributeSet?) : ListItemView(context, attrs, 0) {

	// -1 hides the edit room button
	var editRoomResId: Int = -1
		set(value) {
			// Any value other than -1, including DEFAULT_RES_ID, shows the button and is passed to
			// setImageResource.
			if (value != -1) {
				setEditRoomVisible(true)
				editRoomButton.setImageResource(value)
			} else {
				setEditRoomVisible(false)
			}
			field = value
		}

	/**
	 * Resolved on first use, which has to come after initLayout has inflated the layout containing
	 * the button.
	 */
	private val editRoomButton: ImageButton by lazy {
		findViewById<ImageButton>(R.id.editRoom)
	}

	override fun initLayout() {
		super.initLayout()
		LayoutInflater.from(context).inflate(R.layout.list_item_edit_room, this, true)
		orientation = LinearLayout.HORIZONTAL
		minimumHeight = resources.getDimension(R.dimen.room_list_item_minimum_height).toInt()
	}

	companion object {

		const val DEFAULT_RES_ID = 0

	}

	// region edit room button
	fun setEditClickListener(listener: () -> Unit) {
		// The wrapper ignores the clicked View and calls the listener with no arguments.
		editRoomButton.setOnClickListener {
			listener()
		}
	}

	fun clearEditClickListener() {
		editRoomButton.setOnClickListener(null)
	}

	fun setEditRoomVisible(value: Boolean) {
		editRoomButton.visibility = if (value) View.VISIBLE else View.GONE
	}

	// endregion

}
