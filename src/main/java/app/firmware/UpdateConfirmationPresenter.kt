package app.firmware

import net.grandcentrix.thirtyinch.TiPresenter

/**
 * Presenter of the update question; it only holds the device the update is for.
 */
class UpdateConfirmationPresenter(val deviceUid: String) : TiPresenter<UpdateConfirmationFragment>()
