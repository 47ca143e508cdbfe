/*
 * Builds intents for two kinds of events, picked by kind. With kind 0, a changed actor device goes
 * to NordeRioActivity as a serializable extra. With kind 1, a lost-connection device name becomes
 * a QuanoBexDialogActivity alert with only an OK button (flag 1). The untyped context field is
 * shared by both kinds: it holds the App for kind 0 and the last reported device name for kind 1.
 */
package lostconnection

import quanobex.QuanoBexUtils
import android.content.Context
import android.content.Intent
import de.priverex.upb.App
import de.priverex.upb.R
import de.priverex.upb.alertdialog.nordeRio.NordeRioActivity
import net.grandcentrix.libupb.ChangingDevice
import net.grandcentrix.upbsdk.ext.toSerializableChangingDevice
import net.grandcentrix.upbsdk.internal.LostConnectionInformer
import notifier.AppAwareBase

class LostConnectionNotifier(app: App,
                             private val kind: Int) : AppAwareBase<Any, Any>(app), LostConnectionInformer {
  /**
   * kind == 0 => application context used for the actor informer intent
   * kind == 1 => name of the last informed device
   */
  var context: Any? = if (kind == 0) app else null

  override fun reset() {
    context = ""
  }

  override fun inform(deviceName : String) {
    // A name equal to the one stored last is dropped, so repeated reports of one device send a
    // single alert until reset or a different name arrives.
    if ((context as String?) != deviceName) {
      context = deviceName
      sendItem(deviceName)
    }
  }


  override fun createIntent(item: Any): Intent {
    return if (kind == 0) {
      Intent(context as Context, NordeRioActivity::class.java).let {
        it.putExtra("changing_device", (item as ChangingDevice).toSerializableChangingDevice())
        it
      }
    } else {
      // The alert text uses the base class's appContext, not the context field, because for kind 1
      // that field holds a device name.
      val appContext = this.appContext as Context
      val alertTitle = appContext.getString(R.string.alert_informer_lost_connection_title)
      val alertMsgContent = appContext.getString(R.string.alert_informer_lost_connection_message, item as String)
      QuanoBexUtils.createIntent(
          context = appContext,
          title = alertTitle,
          message = alertMsgContent,
          alertButtonFlags = *intArrayOf(1)
      )
    }
  }
}
