/*
 * Shows the imprint screen: a toolbar whose navigation button closes it, a version line, and the
 * imprint text rendered from an HTML string resource with tappable links.
 */
package de.priverex.upb.settings

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.R

/**
 * Manages the appearance of the Imprint.
 */
class ImpressumActivity : AppCompatActivity() {

  /**
   * Views are looked up lazily, so none may be touched before setContentView has run in onCreate.
   */
  private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
  private val contentText by lazy { findViewById<TextView>(R.id.content_text) }
  private val versionText by lazy { findViewById<TextView>(R.id.version_text) }


  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_impressum)

    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener { finish() }

    versionText.text = getString(R.string.impressum_version, "1.4.4")

    val impressum = getString(R.string.impressum_text)
    supportActionBar?.title = getString(R.string.impressum_title)


    // The two-argument Html.fromHtml with a mode flag exists only from API 24 (N); older releases
    // need the one-argument form.
    if (SDK_INT >= N) {
      contentText.text = Html.fromHtml(impressum, Html.FROM_HTML_MODE_LEGACY)
    }
    else {
      @Suppress("DEPRECATION")
      contentText.text = Html.fromHtml(impressum)
    }

    // LinkMovementMethod makes the link spans produced by fromHtml react to taps; without it links
    // show but do nothing.
    contentText.movementMethod = LinkMovementMethod.getInstance()
  }
}
