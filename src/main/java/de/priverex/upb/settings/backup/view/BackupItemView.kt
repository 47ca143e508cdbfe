/*
 * Displays one backup device row made of a name text and a check image, inflated from
 * view_settings_backup_item into this RelativeLayout on construction. Both child views are looked
 * up lazily on first use, which comes after init has inflated the layout. setChecked only toggles
 * the check image's visibility.
 */
package de.priverex.upb.settings.backup.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import settings.backup.list.BackupItemViewLookup
import de.priverex.upb.R
import app.prefs.ViewUtils

class BackupItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, DEFAULT_STYLE) {

    private val checkedView = lazy(BackupItemViewLookup(this, 1))
    private val nameView = lazy(BackupItemViewLookup(this, 0))
    val itemName: String = ""

    companion object {
        const val DEFAULT_STYLE = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_settings_backup_item, this, true)
    }

    private fun getImageViewChecked(): ImageView {
        val view = checkedView.value
        return view as ImageView
    }

    private fun getTextViewName(): TextView {
        val view = nameView.value
        return view as TextView
    }

    fun setChecked(checked: Boolean) {
        ViewUtils.setVisible(getImageViewChecked(), checked)
    }

    fun setItemName(name: String) {
        getTextViewName().text = name
    }
}
