package action

import app.prefs.ViewUtils
import app.widget.IntReceiver
import elements.ImageWidget

/**
 * Widget-list builder of images: makes one, lets [configure] set it up and adds it to [list].
 */
object ActionHelper {

    @JvmStatic
    fun image(list: MutableList<in IntReceiver>, configure: (ImageWidget) -> Any?): ImageWidget =
        ViewUtils.add(list, ImageWidget(), configure)
}
