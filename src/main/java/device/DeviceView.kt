package device

import mvp.BaseView
import net.grandcentrix.libupb.DeviceType

/**
 * The view of a device's detail screen: the navigation and the menu state its presenter asks for.
 */
interface DeviceView : BaseView {
    fun showDeviceConfigurator(deviceUid: String, initialConfig: Boolean)

    fun showFavoriteButton(isFavorite: Boolean)

    fun showAdditionalFunctions(deviceUid: String)

    fun showIsSynchronizingLabel(isVisible: Boolean)

    fun showUpdateAvailableDialog(deviceType: DeviceType)

    fun finishAndReturn()
}
