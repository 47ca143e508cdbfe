package app.configure2

import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.upbsdk.UpbSdk

/**
 * Presenter of the dialog that asks before a device is removed.
 */
class RemoveDevicePresenter(val deviceUid: String, val sdk: UpbSdk) : TiPresenter<RemoveDeviceFragment>()
