package de.priverex.upb.overview

import android.content.Context
import android.view.View

/**
 * Holds the binding of a device list's widget; the list itself is the activity's RecyclerView.
 */
class RecyclerDevicesBinderHolder(context: Context) : View(context)
