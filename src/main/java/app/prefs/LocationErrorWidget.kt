package app.prefs

import app.widget.IntReceiver
import location.LocationErrorType

/**
 * The location error shown on the timer scheduling screen: why no location can be had (location
 * off or permission missing).
 */
class LocationErrorWidget : IntReceiver() {
    var errorType: LocationErrorType = LocationErrorType.DISABLED
        set(value) {
            assertMutable()
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationErrorWidget) return false
        if (!super.equals(other)) return false
        return errorType == other.errorType
    }

    override fun hashCode(): Int = super.hashCode() * 31 + errorType.hashCode()
}
