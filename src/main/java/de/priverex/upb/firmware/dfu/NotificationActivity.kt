/*
 * Rebuilds the app's screen stack when a firmware update notification is tapped. If no other
 * activity of the task sits below it, it reads the device type and mac from its intent extras and
 * builds intents for the main screen, the matching detail screen and the firmware update screen.
 * It starts them together, so back navigation goes from the update to the detail view and then to
 * the main view. It finishes itself in every case.
 */
package de.priverex.upb.firmware.dfu

import app.prefs.ViewUtils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import de.priverex.upb.detail.blinds.BlindsDetailActivity
import de.priverex.upb.detail.dimmer.DimmerDetailActivity
import de.priverex.upb.detail.switches.SwitchDetailActivity
import de.priverex.upb.firmware.UpdateFirmwareActivity

/**
 * Activity that is displayed when the notification is tapped.
 * Opens the firmware update of the device given in the intent, with its detail view below.
 */
class NotificationActivity : Activity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        
        // When this activity is not the task root, the app's activities are already below it, so
        // nothing is started and finishing it returns to them.
        if (isTaskRoot)
        {
            // Bundle.getInt returns 0 for a missing key, so a bundle without deviceType falls to
            // the else branch below; only a missing bundle reaches this throw.
            val deviceType = intent?.extras?.getInt("deviceType")
                ?: throw IllegalArgumentException("device type not in intent")
            val mac = intent?.extras?.getString("mac")
                ?: throw IllegalArgumentException("mac address not in intent")
            
            val detailActivity = when (deviceType)
            {
                1 ->
                    Intent(this, SwitchDetailActivity::class.java)
                2 ->
                    Intent(this, DimmerDetailActivity::class.java)
                3 ->
                    Intent(this, BlindsDetailActivity::class.java)
                else -> throw IllegalStateException("device typ is unknown")
            }
            
            // The detail and firmware screens both take the mac under the key uid.
            detailActivity.putExtra("uid", mac)
            
            val mainActivity = ViewUtils.mainIntent(this)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            
            val firmwareActivity = Intent(this, UpdateFirmwareActivity::class.java)
                .apply {
                    putExtra("uid", mac)
                }
            
            // Array order becomes back-stack order: firmwareActivity ends on top and mainActivity
            // at the bottom.
            startActivities(arrayOf(mainActivity, detailActivity, firmwareActivity))
        }
        
        finish()
    }
}
