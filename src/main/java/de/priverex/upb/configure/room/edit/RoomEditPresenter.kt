/*
 * Holds the uid and original name of the room being renamed together with the pending new name.
 * build returns a list with a save button set up by a kind-0 handler and a name input set up by a
 * kind-1 handler.
 */
package de.priverex.upb.configure.room.edit

import app.prefs.RxPresenter
import app.prefs.ViewUtils
import net.grandcentrix.upbsdk.UpbSdk
import app.resources.ResourceContext
import app.widget.CheckableWidget
import app.widget.WidgetList

class RoomEditPresenter(val roomUid: String, val originalName: String, val sdk: UpbSdk) : RxPresenter<RoomEditView>() {

	/**
	 * Stays null until the first text change; both the handler and the activity read null as "no
	 * edit".
	 */
	var editedName: String? = null

	override fun build(context: ResourceContext): WidgetList {
		val widgetList = WidgetList()

		ViewUtils.button(widgetList, RoomEditHandler(this, 0))
		val nameInput = CheckableWidget()
		RoomEditHandler(this, 1).invoke(nameInput)
		widgetList.add(nameInput)

		return widgetList
	}

}
