/*
 * Maps a numeric type to one view action for the presenter's current device. Types 0–3 and any
 * unknown type each read one device property and send a DeviceDialogAction; types 4 and 5 send a
 * DeviceNavigationAction. Each dialog case throws IllegalStateException when presenter.device or
 * the property it needs is null.
 */
package app.binding

class DeviceActionTask(val presenter: DeviceConfigPresenter, val deviceUid: String, val type: Int) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                val name = presenter.device?.name
                    ?: throw IllegalStateException("device name is null")
                presenter.sendToView(DeviceDialogAction(0, deviceUid, name))
            }
            1 -> {
                val roomUid = presenter.device?.room?.uid
                    ?: throw IllegalStateException("roomUid is null")
                presenter.sendToView(DeviceDialogAction(1, deviceUid, roomUid))
            }
            2 -> {
                val uiPin = presenter.device?.uiPin
                    ?: throw IllegalStateException("uiPin is null")
                presenter.sendToView(DeviceDialogAction(2, deviceUid, uiPin))
            }
            3 -> {
                val passkey = presenter.device?.passkey
                    ?: throw IllegalStateException("passkey is null")
                presenter.sendToView(DeviceDialogAction(3, deviceUid, passkey))
            }
            // The numbers cross over: type 4 sends navigation kind 1, which starts the
            // copy-configuration intent, and type 5 sends kind 0, which shows
            // ConfirmDialogFragment.
            4 -> presenter.sendToView(DeviceNavigationAction(deviceUid, 1))
            5 -> presenter.sendToView(DeviceNavigationAction(deviceUid, 0))
            else -> {
                val name = presenter.device?.name
                    ?: throw IllegalStateException("device name is null")
                presenter.sendToView(DeviceDialogAction(4, deviceUid, name))
            }
        }
    }
}
