package de.priverex.upb.overview

import de.priverex.upb.R

/**
 * Ids of the overview's list widgets, under which the lists bind them.
 */
object OverviewWidget {
    const val NO_FAVORITES = R.id.favoritesEmpty
    const val LOAD_FAVORITES = R.id.favorites
    const val LOAD_DEVICES = R.id.devices
}
