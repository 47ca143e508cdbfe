/*
 * Hosts the settings screen as the view half of a presenter pair. The presenter builds the
 * settings items, and onWidgetAdded turns each into a tappable row. The presenter's actions call
 * back into this activity, either to open the backup screen or to send data. Sending shares the
 * database copy and the log files as one multi-attachment intent through a FileProvider.
 */
package de.priverex.upb.settings

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.widget.IntReceiver
import app.widget.ListItemPreferenceWithValue
import de.priverex.upb.R
import de.priverex.upb.settings.backup.BackupActivity
import injection.appDi as provider
import java.io.File
import net.grandcentrix.upbsdk.UpbSdk
import org.kodein.di.instance
import mvp.PresenterActivity

class SettingsActivity : PresenterActivity<SettingsPresenter,SettingsView>(), SettingsView{

  private val sdk: UpbSdk by provider.instance()

  private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

  private val list by lazy { findViewById<LinearLayout>(R.id.settings_list) }


  /**
   * externalCacheDir, where the logs are, is null when shared storage is unavailable. getDir
   * creates the private "upb" directory if it does not exist.
   */
  override fun providePresenter() = SettingsPresenter(sdk,externalCacheDir,getDir("upb", MODE_PRIVATE),cacheDir)



  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_settings)
    setSupportActionBar(toolbar)
    // The click is routed through the presenter's attached view and ends in
    // onNavigationButtonClicked.
    toolbar.setNavigationOnClickListener{presenter.viewOrThrow.onNavigationButtonClicked()}
  }

  /**
   * Each settings item becomes a row of the list: its icon and summary, and its click action.
   */
  override fun onWidgetAdded(widget: IntReceiver) {
    // Only ListItemPreferenceWithValue items get a row; any other widget type is skipped.
    if (widget !is ListItemPreferenceWithValue) return
    val row = layoutInflater.inflate(R.layout.settings_item, list, false) as TextView
    // widget.id is used as the start drawable resource; a 0 on the other three sides means no
    // drawable there.
    row.setCompoundDrawablesRelativeWithIntrinsicBounds(widget.id, 0, 0, 0)
    row.text = widget.summary
    // A loading item is shown disabled, so its row does not react to taps.
    row.isEnabled = !widget.isLoading
    @Suppress("UNCHECKED_CAST")
    val onClick = widget.onClick as () -> Unit
    row.setOnClickListener { onClick() }
    list.addView(row)
  }

  override fun onButtonExportClicked() {
    startActivity(Intent(this,BackupActivity::class.java))
  }

  override fun onNavigationButtonClicked() = finish()


  override fun sendEmail(logs:List<File>, database: File) {
    // The authority string must match a FileProvider declared for this app, or getUriForFile
    // throws IllegalArgumentException.
    val logsUris = logs.map{FileProvider.getUriForFile(this, "de.priverex.upb.provider", it)}
    // The database uri comes first in the attachment list, followed by the log uris.
    val uriList = arrayListOf(FileProvider.getUriForFile(this, "de.priverex.upb.provider", database))
    uriList.addAll(logsUris)
    val sendIntent = Intent(Intent.ACTION_SEND)
    sendIntent.type = "message/rfc822"
    // This replaces the ACTION_SEND set in the constructor. The list-valued EXTRA_STREAM is read
    // under ACTION_SEND_MULTIPLE.
    sendIntent.action = Intent.ACTION_SEND_MULTIPLE
    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
    // Without this grant the receiving app cannot open the content uris.
    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_collected_data))
    startActivity(Intent.createChooser(sendIntent, getString(R.string.title_send_data)))
  }


}
