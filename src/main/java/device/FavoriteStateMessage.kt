package device

import net.grandcentrix.thirtyinch.ViewAction

/**
 * Shows the menu action that matches the device's favorite flag.
 */
class FavoriteStateMessage(val isFavorite: Boolean) : ViewAction<DeviceView> {
    override fun call(view: DeviceView) {
        view.showFavoriteButton(isFavorite)
    }
}
