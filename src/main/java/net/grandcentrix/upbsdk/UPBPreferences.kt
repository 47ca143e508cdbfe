/*
 * Stores per-device DFU address strings, keyed directly by device uid, and a privacy-policy
 * acceptance flag in one private SharedPreferences file. Writes use apply(), which persists
 * asynchronously.
 */
package net.grandcentrix.upbsdk

import android.content.Context
import android.content.SharedPreferences

private const val UPB_PREFERENCES = "upb_preferences"

private const val UPB_PRIVACY_POLICY_ACCEPTANCE = "upb_privacy_policy_acceptance"

class UPBPreferences(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(UPB_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * A uid with no entry returns the supplied default, so the non-null assertion does not fail
     * for absent keys.
     */
    fun getDFUAddress(deviceUid: String): String = sharedPreferences.getString(deviceUid, "")!!

    fun setDFUAddress(deviceUid: String, dfuAddress: String) {
        sharedPreferences.edit().putString(deviceUid, dfuAddress).apply()
    }

    /**
     * Reads false until setPrivacyPolicyAcceptance has stored a value.
     */
    fun getPrivacyPolicyAcceptance() =
        sharedPreferences.getBoolean(UPB_PRIVACY_POLICY_ACCEPTANCE, false)

    fun setPrivacyPolicyAcceptance(value: Boolean) {
        sharedPreferences.edit().putBoolean(UPB_PRIVACY_POLICY_ACCEPTANCE, value).apply()
    }
}
