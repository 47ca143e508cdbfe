package k

import android.widget.ListView
import androidx.appcompat.widget.ListPopupWindow

// AppCompat keeps these out of its public API: the short names E0_2 (ListPopupWindow, field c =
// mDropDownList) and t0_2 (DropDownListView) of TimerItemSelectedListener's popup branch.

/** The popup window's list (its package-private field mDropDownList, a DropDownListView). */
val ListPopupWindow.c: ListView?
    get() = ListPopupWindow::class.java.getDeclaredField("mDropDownList")
        .apply { isAccessible = true }
        .get(this) as ListView?

/** DropDownListView.setListSelectionHidden (package-private): shows or hides the list selector. */
fun ListView.setListSelectionHidden(hidden: Boolean) {
    javaClass.getDeclaredMethod("setListSelectionHidden", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }
        .invoke(this, hidden)
}
