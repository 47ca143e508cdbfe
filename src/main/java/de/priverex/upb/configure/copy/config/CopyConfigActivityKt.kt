/*
 * Builds the Intent that opens CopyConfigActivity, storing the given string under the "uid" key
 * the activity reads.
 */
@file:JvmName("CopyConfigActivityKt")

package de.priverex.upb.configure.copy.config

import android.content.Context
import android.content.Intent

private const val INTENT_UID = "uid"

fun Context.CopyConfigIntent(macAddress: String) = Intent(this, CopyConfigActivity::class.java).apply {
    putExtra(INTENT_UID, macAddress)
}
