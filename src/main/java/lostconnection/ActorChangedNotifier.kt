/*
 * Forwards each actor-change callback from the library to a LostConnectionNotifier built with kind
 * 0. That notifier turns the changed device into an activity intent.
 */
package lostconnection

import de.priverex.upb.App
import net.grandcentrix.libupb.ActorChangedInformer
import net.grandcentrix.libupb.ChangingDevice

class ActorChangedNotifier(app: App) : ActorChangedInformer() {

  private val notifier = LostConnectionNotifier(app, 0)

  override fun informActorChanged(device: ChangingDevice) {
    notifier.sendItem(device)
  }
}
