/*
 * A frame view that inflates a missing-location-permission layout into itself. It attaches a
 * PermissionClickListener to that layout's call-to-action button.
 */
package de.priverex.upb.overview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import de.priverex.upb.R
import app.devicelist.PermissionClickListener

/**
 * The layout to inflate is a constructor parameter. Any layout passed in must contain a button
 * with the id missing_permission_location_cta, because the click wiring in init looks it up
 * unconditionally.
 */
class LocationPermissionMissingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        @LayoutRes layout: Int = R.layout.view_permission_location_missing) : FrameLayout(context, attrs, defStyle) {

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        View.inflate(context, layout, this)

        findViewById<Button>(R.id.missing_permission_location_cta)
                .let { it.setOnClickListener(PermissionClickListener(context, 2))}
    }
}
