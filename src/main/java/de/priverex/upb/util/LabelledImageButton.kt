package de.priverex.upb.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageButton

/**
 * An image button that writes its content description over its image, so a button whose image is
 * placeholder art still names its action. It shows and hides with the button itself.
 */
class LabelledImageButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
        strokeWidth = textSize / 4
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val label = contentDescription ?: return
        val baseline = height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f
        // A black word inside a white outline reads on the dark and the light images alike.
        for ((style, colour) in listOf(Paint.Style.STROKE to Color.WHITE, Paint.Style.FILL to Color.BLACK)) {
            labelPaint.style = style
            labelPaint.color = colour
            canvas.drawText(label.toString(), width / 2f, baseline, labelPaint)
        }
    }
}
