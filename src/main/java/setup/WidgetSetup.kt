package setup

import app.widget.IntReceiver

object WidgetSetup {

    /**
     * Gives [widget] the view id [id] and returns [stringId], the text to put into it.
     */
    @JvmStatic
    fun prepare(id: Int, widget: IntReceiver, stringId: Int): Int {
        widget.id = id
        return stringId
    }
}
