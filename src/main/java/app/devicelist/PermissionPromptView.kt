/*
 * Inflates a permission prompt as a full-width row. The one-argument constructor shows the
 * Bluetooth prompt. The other takes a layout and a flags mask and wires the bt_scan button to open
 * location settings.
 */
package app.devicelist

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import de.priverex.upb.R

class PermissionPromptView : FrameLayout {
    constructor(context: Context) : super(context) {
        this.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        View.inflate(context, R.layout.permission_prompt_bluetooth_layout, this)
    }

    constructor(context: Context, layoutRes: Int, defaultsMask: Int) : super(context) {
        // Bit 8 of the mask selects the default layout
        val layout = if ((defaultsMask and 8) != 0) {
            R.layout.permission_prompt_coarse_location_layout
        } else {
            layoutRes
        }
        this.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        View.inflate(context, layout, this)
        // The chosen layout must contain bt_scan, or findViewById returns null and setting the
        // listener throws.
        val button = findViewById<Button>(R.id.bt_scan)
        button.setOnClickListener(PermissionClickListener(context, 1))
    }
}
