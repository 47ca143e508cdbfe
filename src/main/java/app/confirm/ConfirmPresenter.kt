package app.confirm

import net.grandcentrix.thirtyinch.TiPresenter

/**
 * Presenter of the question asked before a device is removed; it only holds the device asked
 * about.
 */
class ConfirmPresenter(val deviceUid: String) : TiPresenter<ConfirmDialogFragment>()
