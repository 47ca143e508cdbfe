/*
 * Builds the intent that opens CopyParameterActivity, putting the given value under the extra key
 * the activity reads.
 */
@file:JvmName("CopyParameterActivityKt")

package de.priverex.upb.configure.copy.parameter

import android.content.Context
import android.content.Intent

private const val INTENT_UID = "uid"

internal fun Context.CopyParameterIntent(macAddress: String): Intent =
	Intent(this, CopyParameterActivity::class.java).apply {
		putExtra(INTENT_UID, macAddress)
	}
