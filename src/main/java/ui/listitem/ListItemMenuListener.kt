package ui.listitem

import rows.SwitchRow

import android.view.MenuItem

import de.priverex.upb.util.ListItemView

import de.priverex.upb.configure.switching.SwitchingAction

import menu.MenuCallback
import menu.MenuModel

class ListItemMenuListener(val listItemView: ListItemView, val position: Int) :
    MenuCallback {
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // Every position forwards the item to the SwitchRow behind listItemView.m and reports the
        // click as handled.
        return when (position) {
            0 -> {
                // Nothing happens when m is null; a listener of another type throws
                // ClassCastException.
                listItemView.m?.also { listener ->
                    ((listener as SwitchingAction).target as SwitchRow).onMenuItemClick?.invoke(item)
                }

                true
            }
            else -> {
                listItemView.m?.also { listener ->
                    ((listener as SwitchingAction).target as SwitchRow).onMenuItemClick?.invoke(item)
                }

                true
            }
        }
    }

    override fun onMenuModeChange(menu: MenuModel) {}

    private fun onPrimaryModeChange(menu: MenuModel) {}

    private fun onSecondaryModeChange(menu: MenuModel) {}
}
