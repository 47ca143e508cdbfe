package net.grandcentrix.thirtyinch

/**
 * A one-shot command for the view, sent with [TiPresenter.sendToView]. It runs on the main thread
 * while a view is attached; sent while no view is attached, it waits for the next attach.
 */
fun interface ViewAction<in V : TiView> {
    fun call(view: V)
}
