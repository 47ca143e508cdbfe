/*
 * Draws a segmented ring or half ring: segments labelled A, B and C are shaded by their values,
 * with divider lines, a centre disc and an optional dot. setType picks the 180 or 360 degree
 * layout, which sets circleDegrees and recomputes the cached rectangles, and onSizeChanged
 * recomputes them from the real view size. setPirA/B/C replace entries in the ordered segments
 * list, and numberOfSegments sets how many are drawn; each change calls invalidate. onDraw draws
 * nothing until a known chart type is set, then paints segments, dot and frame in that order so
 * the lines and centre lie on top.
 */
package de.priverex.upb.configure.parameter.subview.motionDetection.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import de.priverex.upb.R
import de.priverex.upb.configure.parameter.subview.motionDetection.view.ChartType.PIRChartType
import util.Utils
import kotlin.math.cos
import kotlin.math.sin

private const val FRAME_WIDTH = 4
private const val SEGMENT_A = "A"
private const val SEGMENT_B = "B"
private const val SEGMENT_C = "C"

class PIRChart(
	context: Context,
	attrs: AttributeSet
) : View(context, attrs) {

	/**
	 * Stays CHART_UNKNOWN until setType is called, and onDraw skips all drawing while it does.
	 */
	private var chartType = ChartType.CHART_UNKNOWN

	private val colorDisabled = ContextCompat.getColor(
		context, R.color.pirParameterColorDisabled
	)
	private val colorFrame = ContextCompat.getColor(
		context, R.color.pirParameterColorCircleFrame
	)
	private val colorDot = ContextCompat.getColor(context, R.color.pirParameterColorCircleDot)
	private val colorText = ContextCompat.getColor(
		context, R.color.pirParameterColorCircleText
	)

	/**
	 * Used as the outer margin around the ring and, in 180 mode, as the vertical position of the
	 * centre.
	 */
	private val viewPadding = dp2px(20)

	/**
	 * Smaller side of the view in pixels; getMinSize turns it into the radius that every shape is
	 * built from.
	 */
	private var minSize = 0f
	private var centerX = 0f
	private var centerY = 0f

	private var circleDegrees = 0f
	private var reversePirValues = false
	private val rectPirChart = RectF()
	private val rectPirChartCenter = RectF()
	private val rectDot = RectF()
	private var numberOfSegments = 2
	private val paintSegment : Paint
	private val paintDot : Paint
	private val centerPaint : Paint
	private val paintFrame : Paint
	private val paintText : Paint

	/**
	 * Order matters: a segment's index decides which angular cell drawSegments gives it, so
	 * setSegment replaces entries in place.
	 */
	private var segments = mutableListOf(
		Segment(SEGMENT_A, 0), Segment(SEGMENT_B, 0), Segment(SEGMENT_C, 0)
	)

	//region public methods

	fun setType(
		@PIRChartType type: Int,
		reversePirValues: Boolean = false
	) {
		// Must be stored before setChartType, which reads it to decide whether to reverse the
		// segment list.
		this.reversePirValues = reversePirValues
		setChartType(type)
		invalidate()
	}

	fun numberOfSegments(
		segments: Int,
	) {
		// Zero is ignored and the previous count stays, because the count divides circleDegrees in
		// drawFrame and drawSegments.
		if (segments == 0) return
		numberOfSegments = segments
		invalidate()
	}

	fun setPirA(value: Int) {
		setSegment(SEGMENT_A, value)
	}

	fun setPirB(value: Int) {
		setSegment(SEGMENT_B, value)
	}

	fun setPirC(value: Int) {
		setSegment(SEGMENT_C, value)
	}

	//endregion

	init {
		// The colour fields above are initialised before this block runs, since Kotlin runs
		// initialisers in declaration order.
		paintSegment = Paint().apply {
			style = Paint.Style.STROKE
			isAntiAlias = true
			color = colorDisabled
		}

		paintDot = Paint().apply {
			style = Paint.Style.FILL
			color = colorDot
		}

		centerPaint = Paint().apply {
			style = Paint.Style.FILL
			color = colorDisabled
		}

		paintFrame = Paint().apply {
			style = Paint.Style.FILL
			strokeWidth = dp2px(FRAME_WIDTH)
			color = colorFrame
		}

		paintText = Paint().apply {
			color = colorText
			textSize = dp2px(12)
			textAlign = Paint.Align.CENTER
		}
		setLayerType(LAYER_TYPE_SOFTWARE, null)

	}

	//region private methods

	private fun setChartType(@PIRChartType type: Int) {
		// For the same type it returns without recomputing the geometry or reversing the segments
		// again.
		if (chartType == type) {
			chartType = type
			return
		}

		// the geometry calculated in setCircleDegrees depends on the new chart type
		chartType = type

		when (type) {
			ChartType.CHART_180 -> {
				if (reversePirValues) {
					// asReversed gives a reversed view of the list, so drawSegments sees C, B, A
					// and later setSegment calls edit that view.
					segments = segments.asReversed()
				}
				setCircleDegrees(180f)
			}
			else                -> setCircleDegrees(360f)
		}
	}

	private fun setSegment(
		segmentName: String,
		segmentValue: Int
	) {
		// Unknown names are ignored.
		val segment = segments.find { it.name == segmentName } ?: return
		val position = segments.indexOf(segment)
		val newSegment = Segment(segmentName, segmentValue)

		// Data-class equality compares name and value, so an unchanged value skips the redraw.
		if (newSegment == segment) return

		segments.remove(segment)
		segments.add(position, newSegment)
		invalidate()
	}

	private fun calculateCenter() {
		// Centre disc radius is a third of the usable radius minus the frame width, leaving a gap
		// inside the ring's inner edge; with radius 200 and padding 20 at density 1 it is 180/3 −
		// 4 = 56 px against an inner edge at 60.
		val size = (getMinSize() - viewPadding) * 2 / 6 - dp2px(FRAME_WIDTH)
		rectPirChartCenter.set(
			centerX - size, centerY - size, centerX + size, centerY + size
		)
	}

	private fun calculateDot() {
		// Outer radius of the ring; the dot is an 8 dp by 8 dp oval that starts 8 dp inside it on
		// the left side, at centre height.
		val size = getMinSize() - viewPadding
		val dotWidth = dp2px(8)
		val dotHeight = dotWidth / 2f
		rectDot.set(
			centerX - size + dotWidth,
			centerY - dotHeight,
			centerX - size + 2 * dotWidth,
			centerY + dotHeight
		)
	}

	private fun calculateMinSize(width: Int, height: Int) {
		minSize = minOf(width, height).toFloat()
		centerX = width / 2f
		// In 180 mode the centre sits near the top edge, so the half ring drawn from 0 to 180
		// degrees hangs downward.
		centerY = if (chartType == ChartType.CHART_180) viewPadding else height / 2f
		// Must follow the centre update, since the three helpers read centerX and centerY.
		calculateSegments()
		calculateDot()
		calculateCenter()
	}

	private fun calculateSegments() {
		val ovalSize = getMinSize()
		// The stroke is two thirds of the usable radius and is centred on the oval, so the ring
		// spans from a third of it to its full value; radius 200 and padding 20 give arcWidth 120,
		// an oval radius of 120 and a ring from 60 to 180 px.
		val arcWidth = (ovalSize - viewPadding) * 2 / 3
		val padding = arcWidth / 2 + viewPadding
		paintSegment.strokeWidth = arcWidth

		rectPirChart.set(
			centerX - ovalSize + padding,
			centerY - ovalSize + padding,
			centerX + ovalSize - padding,
			centerY + ovalSize - padding
		)
	}

	private fun dp2px(dp: Int): Float {
		return resources.displayMetrics.density * dp
	}

	private fun drawCenter(canvas: Canvas) {
		// Half mode fills only the lower half disc as a sector.
		if (chartType == ChartType.CHART_180) {
			canvas.drawArc(
				rectPirChartCenter, 0f, circleDegrees, true, centerPaint
			)
			return
		}
		canvas.drawOval(rectPirChartCenter, centerPaint)
	}

	private fun drawDot(canvas: Canvas) {
		// Shown only when at least three segments are drawn.
		if (numberOfSegments < 3) return
		canvas.drawOval(rectDot, paintDot)
	}

	private fun drawFrame(canvas: Canvas) {
		val angleCell = circleDegrees / numberOfSegments
		// Half mode skips the divider at angle 0 on the flat edge, so with two segments it draws
		// only the 90 degree line; full mode with three segments draws lines at 0, 120 and 240.
		val startFrameAngle = if (chartType == ChartType.CHART_180) 1 else 0
		val maxSize = (getMinSize() - viewPadding) * 2 * 2 / 3f
		for (i in startFrameAngle..numberOfSegments - 1) {
			val angle = i * angleCell
			canvas.drawLine(
				centerX, centerY,
				Utils.lerp(maxSize, viewPadding, cos(radians(angle)).toFloat(), centerX),
				Utils.lerp(maxSize, viewPadding, sin(radians(angle)).toFloat(), centerY),
				paintFrame
			)
		}
		// Drawn after the lines so that the disc covers their inner ends.
		drawCenter(canvas)
	}

	private fun drawSegments(canvas: Canvas) {
		val angleCell = circleDegrees / numberOfSegments
		// Full or reversed mode draws the last numberOfSegments entries of the list; plain half
		// mode always draws the first two.
		var startSegmentAngle = if (reversePirValues || chartType != ChartType.CHART_180)
			segments.size - numberOfSegments + 1 else 1
		val maxSegments = if (reversePirValues || chartType != ChartType.CHART_180)
			segments.size else segments.size - 1

		while (startSegmentAngle <= maxSegments) {
			val segment = segments[startSegmentAngle - 1]
			// Traced for full mode with three segments: A, B and C get cells −2, −1 and 0, so
			// start angles of −240, −120 and 0 degrees; with two segments, B and C start at 0 and
			// 180.
			val cellIndex = if (reversePirValues || chartType != ChartType.CHART_180)
				startSegmentAngle - numberOfSegments else startSegmentAngle - 1
			val circleStartAngle = cellIndex * angleCell

			// The value becomes the alpha of a fixed blue, so it is meant to lie in 0..255; zero
			// uses the disabled colour.
			paintSegment.color = when (segment.value) {
				0 -> colorDisabled
				else -> Color.argb(segment.value, 43, 156, 208)
			}
			canvas.drawArc(
				rectPirChart, circleStartAngle, angleCell, false, paintSegment
			)
			drawText(canvas, circleStartAngle + angleCell / 2, segment.name)
			startSegmentAngle++
		}
	}

	private fun drawText(canvas: Canvas, angle: Float, text: String) {
		val padding = dp2px(15)
		val ovalSize = getMinSize()
		// The label radius lies 15 dp outside the ring's outer edge.
		val textSize = ovalSize - viewPadding + padding

		// Ascent is negative, so subtracting half of ascent plus descent centres the text
		// vertically on the computed point.
		val textHeightAdjustment = (paintText.descent() + paintText.ascent()) / 2f
		val textX = centerX + cos(radians(angle)).toFloat() * textSize
		val textY = centerY + sin(radians(angle)).toFloat() * textSize - textHeightAdjustment
		canvas.drawText(text, textX, textY, paintText)
	}

	private fun getMinSize(): Float {
		// Half mode uses the whole smaller side as the radius and full mode uses half of it.
		return if (chartType == ChartType.CHART_180) minSize else minSize / 2
	}

	/**
	 * converts degrees to radians
	 */
	private fun radians(angle: Float): Double {
		return angle * Math.PI / 180
	}

	private fun setCircleDegrees(degrees: Float) {
		// The geometry is rebuilt only when the degrees change; before layout, width and height
		// are zero, and onSizeChanged recomputes it later.
		if (circleDegrees != degrees) {
			calculateMinSize(width, height)
		}
		circleDegrees = degrees
	}

	@Override
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		if (chartType != ChartType.CHART_UNKNOWN) {
			drawSegments(canvas)
			drawDot(canvas)
			drawFrame(canvas)
		}
	}

	@Override
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		calculateMinSize(w, h)
	}
	//endregion
}

private data class Segment(val name: String, val value: Int)
