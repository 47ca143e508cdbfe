/*
 * When a view attaches, fills the dialog message from the changed device. The message holds the
 * device's name, its room name and the names of its previous and current device types. When the
 * room has no name, a localized default is used instead.
 */
package norderio

import de.priverex.upb.R
import app.schedule.ui.LocalizationService
import app.schedule.ui.getDeviceTypeName
import net.grandcentrix.libupb.ChangingDevice
import net.grandcentrix.thirtyinch.TiPresenter

class NordeRioPresenter(private val localizationService: LocalizationService,
                             private val changingDevice: ChangingDevice) : TiPresenter<NordeRioView>() {
  override fun onAttachView(view: NordeRioView) {
    super.onAttachView(view)

    with(changingDevice) {
      val roomName = room.name ?: localizationService.localize(room.defaultLocalizationKey)

      // This presenter works only with NordeRioDialog views. Any other view throws
      // ClassCastException here.
      view as NordeRioDialog
      // The string resource takes four arguments in this order: device name, room name, previous
      // type and new type.
      view.textViewMessage.text = view.getString(
          R.string.lost_connection_phone_actor_change_informer,
          name,
          roomName,
          getDeviceTypeName(prevType, view.requireContext()),
          getDeviceTypeName(actualType, view.requireContext())
      )
    }
  }

}
