package j

import android.os.Handler
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder

// AppCompat's cascading menu popup keeps these package-private (CascadingMenuPopup and its
// CascadingMenuInfo), so code outside androidx.appcompat.view.menu can't name them; the short
// names hold what the switching dispatcher's hover callbacks read of them.

/**
 * A cascading menu popup: [g] is its submenu hover handler, [i] its showing menus (each an [e_2]).
 */
abstract class f {
    abstract val g: Handler
    abstract val i: List<Any?>
}

/**
 * One showing menu of a cascading popup; [b] is its menu.
 */
abstract class e_2 {
    abstract val b: MenuBuilder
}

/**
 * The delayed hover action of a cascading popup: the menu shown after the hovered one closes, and
 * an enabled item with a submenu opens it.
 */
class d_2(
    val owner: Any?,
    val next: e_2?,
    val item: MenuItem,
    val menu: MenuBuilder,
    val kind: Int
) : Runnable {
    override fun run() {
        next?.b?.close(false)
        if (item.isEnabled && item.hasSubMenu()) {
            // The flags AppCompat passes when a hover opens a submenu.
            menu.performItemAction(item, 4)
        }
    }
}
