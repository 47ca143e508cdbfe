/*
 * Shows a web page under a toolbar. The title and url come from the starting intent's extras, and
 * the toolbar's navigation button closes the screen.
 */
package de.priverex.upb.settings

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.priverex.upb.R

/**
 * [WebViewActivity] manages the appearance of the Website.
 */
class WebViewActivity : AppCompatActivity() {

  private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
  private val webView by lazy { findViewById<WebView>(R.id.webView) }


  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_webview)

    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener { finish() }


    // Both the "title" and "url" extras are required. If either is missing, or there are no extras
    // at all, onCreate throws IllegalArgumentException.
    val title: String = intent.extras?.getString("title") ?: throw IllegalArgumentException("Required value was null.")
    val url: String = intent.extras?.getString("url") ?: throw IllegalArgumentException("Required value was null.")

    supportActionBar?.title = title


    webView.loadUrl(url)

  }
}
