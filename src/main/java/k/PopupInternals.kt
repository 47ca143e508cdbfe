package k

import android.widget.ListView

// AppCompat keeps this out of its public API: the short name t0_2 (DropDownListView, the list that
// ListPopupWindow.getListView returns) of TimerItemSelectedListener's popup branch.

/** DropDownListView.setListSelectionHidden (package-private): shows or hides the list selector. */
fun ListView.setListSelectionHidden(hidden: Boolean) {
    javaClass.getDeclaredMethod("setListSelectionHidden", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }
        .invoke(this, hidden)
}
