/*
 * onCreate starts DeferredResultAction(23, this) on a new thread. openOverviewWhenReady proceeds
 * only when both initialized and resumed are true; otherwise it logs and returns, relying on a
 * later call.
 */
package de.priverex.upb

import logging.Logger2
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.prefs.ViewUtils
import app.ui.callbacks.DeferredResultAction
import de.priverex.upb.policy.PrivacyPolicyActivity
import threading.ThreadStarter
import net.grandcentrix.upbsdk.SharedLib

/**
 * This Activity represents the Launcher. It waits for the async initialization and for being resumed,
 * then proceeds to either the overview or, if the Privacy Policy is not accepted yet, the PrivacyPolicyActivity.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Volatile so that a write from another thread is seen by the main thread's check.
     */
    @JvmField
    @Volatile
    var initialized = false

    /**
     * Cleared in onPause, so a call that arrives while paused does not start the next screen.
     */
    @JvmField
    @Volatile
    var resumed = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThreadStarter(DeferredResultAction(23, this)).start()
    }
    fun openOverviewWhenReady(overviewIntent: Intent): Unit {
        if (!initialized) {
            Logger2.d("not initialized yet, wait for next trigger")
            return
        }
        if (!resumed) {
            Logger2.d("Activity not resumed, wait for resume trigger")
            return
        }
        Logger2.d("App initialized, proceed to Overview")
        // The no-animation flag together with overridePendingTransition(0, 0) after finish makes
        // the hand-off from the launcher show no transition.
        overviewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(overviewIntent)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The target is chosen again on each resume: the main intent if the SDK reports the policy
        // accepted, otherwise PrivacyPolicyActivity.
        openOverviewWhenReady(if (SharedLib.sdk().privacyPolicyAcceptance) ViewUtils.mainIntent(this) else Intent(this, PrivacyPolicyActivity::class.java))
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    companion object {
        const val ZERO = 0
    }
}
