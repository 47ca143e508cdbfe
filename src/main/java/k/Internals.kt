package k

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuHostHelper

// AppCompat keeps these out of its public API (ActionMenuPresenter is package-private, the
// toolbar's menu-item listener is an inner class, the fields below are private or package-private);
// the short names hold what the switching dispatcher's menu callbacks read of them.

/**
 * An action menu presenter: [c] is its menu, [e] its callback, [y] the item id of the submenu it
 * opened.
 */
abstract class k_2 {
    abstract val c: MenuBuilder?
    abstract val e: MenuPresenter.Callback?
    abstract var y: Int
}

/**
 * The toolbar's listener on its action menu view; [a] is the toolbar.
 */
abstract class W0_2 {
    abstract val a: Toolbar
}

/**
 * An AppCompat widget callback the dispatcher is also registered as (it adds no members).
 */
interface a0_2

/** The action menu view's menu-builder callback (its field mMenuBuilderCallback). */
val ActionMenuView.v: MenuBuilder.Callback?
    get() = field(ActionMenuView::class.java, "mMenuBuilderCallback")

/** The action menu view's item click listener (its field mOnMenuItemClickListener). */
val ActionMenuView.A: Any?
    get() = field(ActionMenuView::class.java, "mOnMenuItemClickListener")

/** The toolbar's menu host (its field mMenuHostHelper): menu providers see a click first. */
val Toolbar.G: MenuHostHelper
    get() = field(Toolbar::class.java, "mMenuHostHelper")!!

/** The toolbar's own item click listener (its field mOnMenuItemClickListener). */
val Toolbar.I: Toolbar.OnMenuItemClickListener?
    get() = field(Toolbar::class.java, "mOnMenuItemClickListener")

@Suppress("UNCHECKED_CAST")
private fun <T> Any.field(owner: Class<*>, name: String): T? =
    owner.getDeclaredField(name).apply { isAccessible = true }.get(this) as T?
