@file:JvmName("BrightnessSettingsActivityKt")

package de.priverex.upb.configure.parameter.subview.brightnessSettings

import android.content.Context
import android.content.Intent

/**
 * providePresenter reads this key as a literal, so both must stay equal.
 */
private const val INTENT_UID = "deviceUid"

/**
 * Creates the intent that opens [BrightnessSettingsActivity] for the device with [deviceUid].
 *
 * @see BrightnessSettingsActivity
 */
fun Context.BrightnessSettingsIntent(deviceUid: String): Intent {
    return Intent(this, BrightnessSettingsActivity::class.java).apply {
        putExtra(INTENT_UID, deviceUid)
    }
}
