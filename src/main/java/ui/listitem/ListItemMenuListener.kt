package ui.listitem

import android.view.MenuItem

import de.priverex.upb.util.ListItemView

import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuCallback
import androidx.appcompat.view.menu.MenuBuilder as MenuModel

class ListItemMenuListener(val listItemView: ListItemView, val position: Int) :
    MenuCallback {
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // Every position forwards the item to the row's listener, listItemView.m, and reports the
        // click as handled.
        return when (position) {
            0 -> {
                // Nothing happens when m is null.
                listItemView.m?.also { listener ->
                    listener.onActionMenuItemSelected(item)
                }

                true
            }
            else -> {
                listItemView.m?.also { listener ->
                    listener.onActionMenuItemSelected(item)
                }

                true
            }
        }
    }

    override fun onMenuModeChange(menu: MenuModel) {}

    private fun onPrimaryModeChange(menu: MenuModel) {}

    private fun onSecondaryModeChange(menu: MenuModel) {}
}
