/*
 * A frame view that, when constructed, inflates the missing-Bluetooth-permission layout into
 * itself. It attaches a PermissionClickListener, built with the view's context, to the layout's
 * call-to-action button.
 */
package de.priverex.upb.overview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import de.priverex.upb.R
import app.devicelist.PermissionClickListener

class BluetoothPermissionMissingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        // The params are set before inflating, so the view fills its parent's width and is only as
        // tall as the inflated content.
        layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.view_permission_bluetooth_missing, this)

        findViewById<Button>(R.id.missing_permission_bluetooth_cta)
                .let { it.setOnClickListener(PermissionClickListener(context, 0)) }
    }
}
