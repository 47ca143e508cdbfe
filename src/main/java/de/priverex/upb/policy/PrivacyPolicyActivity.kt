package de.priverex.upb.policy

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.policy.ui.ActionClickListener
import de.priverex.upb.R
import injection.appDi as provider
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance

/**
 * Used to show the privacy policy.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

  val sdk: UpbSdk by provider.instance()

  /**
   * Both views resolve on first use, so they must not be read before setContentView in onCreate.
   */
  private val agreeButton by lazy { findViewById<Button>(R.id.agreeButton) }
  private val policyText by lazy { findViewById<TextView>(R.id.policyText) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_privacypolicy)

    /*
     * Display the policy in the text view.
     */
    val policy = getString(R.string.policy)

    // Html.fromHtml with a flags argument exists only from API 24 (N); older devices need the
    // deprecated one-argument overload.
    if (SDK_INT >= N) {
      policyText.text = Html.fromHtml(policy, Html.FROM_HTML_MODE_LEGACY)
    } else {
      @Suppress("DEPRECATION")
      policyText.text = Html.fromHtml(policy)
    }

    // Without LinkMovementMethod, links in the policy text are drawn but do not respond to taps.
    policyText.movementMethod = LinkMovementMethod.getInstance()

    /*
     * The button notifies the SDK that the user accepted the privacy policy,
     * then opens the overview and finishes.
     */
    agreeButton.setOnClickListener(ActionClickListener(0, this))
  }
}
