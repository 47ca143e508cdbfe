/*
 * Builds the intent that opens CopyTimerActivity, storing the given address under the uid extra
 * key.
 */
@file:JvmName("CopyTimerActivityKt")

package de.priverex.upb.configure.copy.timer

import android.content.Context
import android.content.Intent

internal const val INTENT_UID = "uid"

fun Context.CopyTimerIntent(macAddress: String): Intent {
    return Intent(this, CopyTimerActivity::class.java).putExtra(INTENT_UID, macAddress)
}
