package net.grandcentrix.thirtyinch

/**
 * Marker of a view a [TiPresenter] can be attached to.
 */
interface TiView
