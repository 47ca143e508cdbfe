package de.priverex.upb.settings

import android.util.Log
import androidx.activity.FirmwareScreenState
import java.io.File
import net.grandcentrix.upbsdk.UpbSdk
import app.prefs.RxPresenter
import app.prefs.ViewUtils
import app.resources.ResourceContext
import app.widget.WidgetList

class SettingsPresenter(private val sdk : UpbSdk, val cacheDir: File?, val dataDir: File, val shareDir: File) : RxPresenter<SettingsView>() {

  var busy = false;
  var hasDevices = false
  val exportAction: () -> Unit = { viewOrThrow.onButtonExportClicked() };
  /**
   * With no readable cacheDir there are no logs to send. The database copy stays in the private
   * shareDir, and each run overwrites the previous sharedDb.sqlite copy.
   */
  val backupAction: () -> Unit = {
    val files = cacheDir?.listFiles().orEmpty().filter{ it.name.contains("_logging") }
    val dbFileName = "database.sqlite"
    val sourceDbFile = File(dataDir, dbFileName)
    val sharedDbFile = File(shareDir, "sharedDb.sqlite")

    sourceDbFile.copyTo(sharedDbFile, overwrite = true)

    sendToView { view -> view.sendEmail(files, sharedDbFile) }
  };

  override fun build(context : ResourceContext) : WidgetList {

    val root = WidgetList()

    // Item order is export, then the plain widget, then backup.
    ViewUtils.button(root, SettingsConfigurer(context,this,0));

    FirmwareScreenState.addPlainWidget(root) { }

    ViewUtils.button(root, SettingsConfigurer(context,this,1));


    return root
    }



  /**
   * The subscription is disposed on detach, so every attach starts a new one.
   */
  private fun bindView(view : SettingsView) {
    super.onAttachView(view)

    val sub = sdk.exportableObjects
      .subscribe(
        { busy = false },
        { throwable -> Log.e("SettingsPresenter", "Can not perform export!", throwable) }
      )

    disposeIn_onDetachView(sub)
  }


  override fun onAttachView(view: SettingsView) = bindView(view)
}
