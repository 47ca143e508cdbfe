/*
 * Maps a fixed integer, set once at construction, to one small action on the value passed in:
 * logging or printing a Throwable, forwarding a clicked View, wrapping a View in a WidgetBinder,
 * setting header icons on an ImageWidget or an icon on a Widget, or testing a list for emptiness.
 * The instance keeps no other state, so calls may come in any order and may repeat. What a call
 * does depends only on selector and on the value's runtime type.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection

import android.view.View
import de.priverex.upb.R
import de.priverex.upb.configure.room.edit.RoomEditActivity
import android.widget.SeekBar
import android.widget.Switch
import app.prefs.WidgetBinder
import de.priverex.upb.util.ListItemView
import elements.ImageWidget
import logging.Logger2
import app.widget.IntReceiver as Widget

/** A callback whose behaviour is chosen by [selector]. */
class ActionCallback(val selector: Int) : (Any?) -> Any? {

    /**
     * Each selector casts value to one fixed type, and a value of another type throws
     * ClassCastException. Selectors outside 0 to 28, negatives included, take the last branch and
     * need a Widget. Most branches return Unit, but 3 passes on the result of onViewClicked and 6 a view's binder.
     */
    override fun invoke(value: Any?): Any? = when (selector) {
        // Selectors 0 and 5 only cast, so a Throwable passes and is dropped without being logged.
        // A null value fails every cast in this method, since each target type is non-null.
        0 -> {
            value as Throwable
            Unit
        }
        // Selectors 1, 2, 4, 7, 9 and 27 all hand the Throwable to Logger2.error, while 8 and 28
        // print its stack trace instead.
        1 -> {
            Logger2.error(value as Throwable)
            Unit
        }
        2 -> {
            Logger2.error(value as Throwable)
            Unit
        }
        3 -> RoomEditActivity.onViewClicked(value as View)
        4 -> {
            Logger2.error(value as Throwable)
            Unit
        }
        5 -> {
            value as Throwable
            Unit
        }
        // The timer screen's widget adapter for the views its renderer supports.
        6 -> when (val view = value as View) {
            is ListItemView -> WidgetBinder(view)
            is SeekBar -> WidgetBinder(view)
            is Switch -> WidgetBinder(view)
            else -> null
        }
        7 -> {
            Logger2.error(value as Throwable)
            Unit
        }
        8 -> {
            (value as Throwable).printStackTrace()
            Unit
        }
        9 -> {
            Logger2.error(value as Throwable)
            Unit
        }
        10 -> {
            // The header image view id goes to setIcon and a pairing drawable to setIconSize.
            // Selectors 10 and 17 both pick the search drawable; 14, 16, 21 and 24 pick the result
            // drawable; 15 and 18 pick the location drawable; 22 picks the connecting drawable and
            // 25 the bluetooth drawable.
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_search)
            Unit
        }
        // Selectors 11 and 23 set the same progress id, while 19, 20 and 26 set the location
        // permission, select device and bluetooth permission ids.
        11 -> {
            (value as Widget).setIcon(R.id.progress)
            Unit
        }
        12 -> {
            // The list is formatted with its toString, so an empty list logs "unpaired device []"
            // and a list of two items logs both inside the brackets.
            Logger2.debug("unpaired device ${value as List<*>}")
            Unit
        }
        // Selector 13 returns a Boolean that is true only for an empty list. Apart from 3 and 6,
        // it is the only branch that returns something other than Unit.
        13 -> (value as List<*>).isEmpty()
        14 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_result)
            Unit
        }
        15 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_location)
            Unit
        }
        16 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_result)
            Unit
        }
        17 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_search)
            Unit
        }
        18 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_location)
            Unit
        }
        19 -> {
            (value as Widget).setIcon(R.id.location_permission)
            Unit
        }
        20 -> {
            (value as Widget).setIcon(R.id.select_device)
            Unit
        }
        21 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_result)
            Unit
        }
        22 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_connecting)
            Unit
        }
        23 -> {
            (value as Widget).setIcon(R.id.progress)
            Unit
        }
        24 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_result)
            Unit
        }
        25 -> {
            val imageWidget = value as ImageWidget
            imageWidget.setIcon(R.id.header_image)
            imageWidget.setIconSize(R.drawable.img_pairing_bluetooth)
            Unit
        }
        26 -> {
            (value as Widget).setIcon(R.id.bluetooth_permission)
            Unit
        }
        27 -> {
            Logger2.error(value as Throwable)
            Unit
        }
        28 -> {
            (value as Throwable).printStackTrace()
            Unit
        }
        else -> {
            (value as Widget).setIcon(2131231354)
            Unit
        }
    }
}
