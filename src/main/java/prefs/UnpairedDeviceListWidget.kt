/*
 * A widget holding the devices a scan found and the callback for the chosen one; both setters call
 * checkMutable first, so values are meant to be set before Renderer makes the widget immutable for
 * rendering.
 */
package prefs

import app.widget.IntReceiver
import net.grandcentrix.libupb.DiscoveredDeviceItem

/**
 * The devices found by a scan, to choose one from; [listener] is told of the chosen one.
 */
class UnpairedDeviceListWidget : IntReceiver() {

    var listener: ((DiscoveredDeviceItem) -> Unit)? = null
        set(value) {
            checkMutable()
            field = value
        }

    var items: List<Any> = emptyList()
        set(value) {
            checkMutable()
            field = value
        }

    override fun debugFields(): MutableList<Any> {
        val fields = super.debugFields()
        fields.add("items=$items")
        return fields
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnpairedDeviceListWidget) return false
        if (!super.equals(other)) return false
        // Lambdas compare by identity, so a new listener lambda on each build makes the widget
        // unequal and Renderer binds it again.
        return listener == other.listener && items == other.items
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }
}
