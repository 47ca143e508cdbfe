package e

import android.view.Window

// AppCompat keeps the toolbar action bar (ToolbarActionBar) package-private; the short name holds
// what the switching dispatcher reads of its menu-item listener.

/**
 * The toolbar action bar's menu-item listener: [a] is the action bar, whose [Bar.b] is the window
 * callback that receives the item.
 */
abstract class L_2 {
    abstract val a: Bar

    abstract class Bar {
        abstract val b: Window.Callback
    }
}
