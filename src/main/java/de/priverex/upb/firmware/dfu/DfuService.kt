package de.priverex.upb.firmware.dfu

import android.app.Activity

import no.nordicsemi.android.dfu.DfuBaseService

/**
 * Service with custom Nordic DFU library notification extensions.
 */
class DfuService : DfuBaseService()
{
    /** Activity that is displayed when the notification is opened. */
    override fun getNotificationTarget() : Class<out Activity>? = NotificationActivity::class.java
    
    /**
     * Turns off debug mode of the Nordic DFU library.
     */
    override fun isDebug() : Boolean = false
}
