package app.configure2

import net.grandcentrix.thirtyinch.TiPresenter

/**
 * Presenter of the dialog that tells a configuration could not be saved; it only holds the view.
 */
class PresenterViewHolder : TiPresenter<ResultFragment>()
