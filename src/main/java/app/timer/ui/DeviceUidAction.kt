/*
 * Sends a DeviceNavigationAction for the stored device uid to the presenter's view, with code 3
 * for index 0 and code 4 for any other index.
 */
package app.timer.ui

import app.binding.DeviceNavigationAction

class DeviceUidAction(
        private val presenter: TimerListPresenter,
        private val deviceUid: String,
        private val index: Int) : () -> Unit {

    override fun invoke() {
        when (index) {
            0 -> presenter.sendToView(DeviceNavigationAction(deviceUid, 3))
            else -> presenter.sendToView(DeviceNavigationAction(deviceUid, 4))
        }
    }
}
