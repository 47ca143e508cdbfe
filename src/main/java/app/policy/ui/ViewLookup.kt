/*
 * Supplier that looks up a view on the privacy policy screen each time get is called: index 0
 * returns the accept button, and any other index returns the subtitle text view.
 */
package app.policy.ui

import app.functional.Supplier
import android.widget.Button
import android.widget.TextView
import de.priverex.upb.policy.PrivacyPolicyActivity

class ViewLookup(@JvmField val activity: PrivacyPolicyActivity, @JvmField val index: Int) : Supplier {
    override fun get(): Any {
        val view = when (index) {
            0 -> {
                activity.findViewById<Button>(de.priverex.upb.R.id.button_accept)
            }

            else -> {
                activity.findViewById<TextView>(de.priverex.upb.R.id.subtitle)
            }
        }
        return view
    }
}
