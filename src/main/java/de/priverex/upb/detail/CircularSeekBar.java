/*
 * A circular slider view: a ring that fills clockwise from the nine o'clock position in proportion
 * to a value from 0 to 1, with a draggable knob at the end of the filled arc. onSizeChanged
 * computes the geometry: the center, the radii, the arc bounds and the touch regions. Every change
 * to displayValue recomputes the sweep angles and the knob position, then redraws. A press can
 * drag the knob, which stretches a little past the ends when the finger crosses the start point,
 * or tap the ring, which jumps there on release. logicalValue is the reported value, while
 * displayValue is what is drawn and what valueAnimator animates.
 */
package de.priverex.upb.detail;

import app.device.ValueChangedListener;
import app.device.ViewFloatProperty;

import app.lifecycle2.BlindAnimatorListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import de.priverex.upb.R;
import de.priverex.upb.detail.blinds.BlindsValueBridge;

import app.res.Styleable;

public class CircularSeekBar extends View {

    public final Paint knobDisabledPaint;
    public final RectF arcBounds;
    /**
     * Radius of the knob. The arc sits two knob radii inside half the view's shorter side, so the
     * knob centered on the arc keeps one radius of margin to the edge.
     */
    public final float knobRadius;
    public final Paint progressPaint;
    public final Paint trackPaint;
    /**
     * Hit area for taps on the ring. It is a full disc of half the shorter side, so it also covers
     * the center; onTouchEvent tests innerRegion first to exclude the center.
     */
    public final Region ringRegion;
    public final Paint progressDisabledPaint;
    public final Paint trackDisabledPaint;
    public final RectF knobBounds;
    /**
     * Half-width of the square hit box around the knob, 32 dp, which is larger than the drawn knob
     * so the knob is easy to grab.
     */
    public final float touchTargetRadius;
    public final Path knobPath;
    public final Paint knobPaint;
    public final int progressColor;
    public final int knobActiveColor;
    /**
     * Subtracted from radius to get the radius of the inner dead zone; see onSizeChanged.
     */
    public final float innerRadius;
    public final Region innerRegion;
    /**
     * When false, the view ignores all touches and draws no knob. It comes from a styleable
     * boolean that defaults to true.
     */
    public final boolean interactive;

    /**
     * Half the shorter side minus knobRadius. The knob center runs on radius minus knobRadius.
     */
    public float radius;
    public float centerX;
    public float centerY;
    /**
     * Length of the progress arc in degrees, equal to displayValue times 360. remainingAngle holds
     * the rest of the circle, and both are set only in setDisplayValue.
     */
    public float sweepAngle;
    public float remainingAngle;
    /**
     * Bounds applied to touch angles in angleFromTouch and to the snap-back after an overshooting
     * drag. They default to 0 and 1 and change through setMin and setMax.
     */
    public float maxValue = 1f;
    public float minValue = 0f;

    // Logischer Wert in [0, 1]; displayValue darf beim Ziehen darüber hinausgehen
    public float logicalValue;
    /**
     * Set when a press lands on the ring but not on the knob. The value is taken on release, not
     * while the finger moves.
     */
    public boolean ringTouched;
    /**
     * True from a press on the knob until release or cancel. While it is set, setLogicalValue
     * ignores outside updates and onDraw reports live values.
     */
    public boolean dragging;
    /**
     * While set, move events during a drag are not handled.
     */
    public boolean ignoreMoves;

    /**
     * The sweep angles and the knob position are computed from this value. With the default bounds
     * a drag overshoots either end by at most 0.03.
     */
    public float displayValue;
    public ValueChangedListener valueListener;

    /**
     * Knob center as x, y. updateKnobPosition writes it, and onDraw uses it to translate the
     * canvas.
     */
    public final float[] knobPosition;
    /**
     * Animates displayValue only, never logicalValue, over 200 ms with deceleration. The one
     * instance is reused, so every start is preceded by setFloatValues with the new target.
     */
    public final ObjectAnimator valueAnimator;
    /**
     * Eases the overshoot when a drag crosses the start point; it is separate from the animator's
     * own interpolator.
     */
    public final DecelerateInterpolator interpolator;

    public CircularSeekBar(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        // Software layer so the shadow layers set on the knob paints below are rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Resources res = getResources();

        TypedArray array = context
                .getTheme()
                .obtainStyledAttributes(attrs, Styleable.CIRCULAR_SEEK_BAR, 0, 0);
        // Styleable values override the resource defaults; the numeric indexes are positions in
        // Styleable.CIRCULAR_SEEK_BAR.
        float strokeWidth = array.getDimension(
                9, res.getDimension(R.dimen.seekbar_stroke_width));
        int activeColor = array.getColor(
                7, ContextCompat.getColor(context, R.color.seekbar_track));
        int disabledColor = array.getColor(
                8, ContextCompat.getColor(context, R.color.seekbar_track_disabled));
        progressColor = array.getColor(
                0, ContextCompat.getColor(context, R.color.seekbar_progress));
        int progressDisabledColor = array.getColor(
                1, ContextCompat.getColor(context, R.color.seekbar_progress_disabled));
        knobActiveColor = array.getColor(
                3, ContextCompat.getColor(context, R.color.seekbar_knob_active));
        knobRadius = array.getDimension(
                5, res.getDimension(R.dimen.seekbar_knob_radius));
        // The knob shadow blur defaults to 2 dp.
        float shadowRadius = array.getDimension(
                6, 2 * getResources().getDisplayMetrics().density);
        interactive = array.getBoolean(2, true);

        // The array is recycled once all attributes are read and must not be used after this.
        array.recycle();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(activeColor);

        trackDisabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackDisabledPaint.setStyle(Paint.Style.STROKE);
        trackDisabledPaint.setStrokeWidth(strokeWidth);
        trackDisabledPaint.setColor(disabledColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);

        progressDisabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressDisabledPaint.setStyle(Paint.Style.STROKE);
        progressDisabledPaint.setStrokeWidth(strokeWidth);
        progressDisabledPaint.setColor(progressDisabledColor);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(progressColor);
        // Shadows are skipped in the layout editor preview.
        if (!isInEditMode()) {
            knobPaint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
        }

        knobDisabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobDisabledPaint.setStyle(Paint.Style.FILL);
        knobDisabledPaint.setColor(progressDisabledColor);
        if (!isInEditMode()) {
            knobDisabledPaint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
        }

        arcBounds = new RectF();
        ringRegion = new Region();

        knobPosition = new float[2];
        knobBounds = new RectF();
        touchTargetRadius = 32 * getResources().getDisplayMetrics().density;
        knobPath = new Path();
        // The knob outline is built once around the origin; onDraw translates the canvas to
        // knobPosition instead of rebuilding the path.
        knobPath.addCircle(0, 0, knobRadius, Path.Direction.CW);

        innerRegion = new Region();
        innerRadius = 56 * getResources().getDisplayMetrics().density;

        // The animator starts with a target of 0 and writes displayValue through
        // DISPLAY_VALUE_PROPERTY.
        valueAnimator = ObjectAnimator.ofFloat(this, DISPLAY_VALUE_PROPERTY, 0.0f);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addListener(new BlindAnimatorListener(2, this));

        interpolator = new DecelerateInterpolator();
    }

    public static final ViewFloatProperty DISPLAY_VALUE_PROPERTY
            = new ViewFloatProperty(Float.class, "displayValue", 0);

    /**
     * These static accessors give code outside the class access to the private displayValue getter
     * and setter.
     */
    public static float readDisplayValue(CircularSeekBar bar) {
        return bar.getDisplayValue();
    }

    public static void writeDisplayValue(CircularSeekBar bar, float value) {
        bar.setDisplayValue(value);
    }

    /**
     * Fills region with a circle. Region.setPath needs a clip region, so the path's bounds,
     * truncated to whole pixels, serve as the clip, and the result is a pixel approximation of the
     * circle. Each call allocates a new Path and RectF.
     */
    public static void setCircularRegion(Region region, float centerX, float centerY, float radius) {
        Path path = new Path();
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);

        RectF bounds = new RectF();
        path.computeBounds(bounds, false);

        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
    }

    /**
     * Non-positive values set logicalValue to 0 and values above 1 set it to 1, both keeping the
     * overshoot on screen, e.g. 1.02 gives logical 1 and display 1.02.
     */
    private void setLogicalValueForDisplay(float value) {
        if (value <= 0.0f) {
            logicalValue = 0.0f;
        } else if (value >= 1.0f) {
            logicalValue = 1.0f;
        } else {
            logicalValue = value;
        }

        // The unclamped value is drawn, so an overshoot shows on screen while the reported value
        // stays in range.
        this.setDisplayValue(value);
    }

    /**
     * Places the knob on the arc. sweepAngle minus 180 degrees starts at nine o'clock, and because
     * screen y grows downward the angle advances clockwise. For example, displayValue 0.25 gives a
     * sweep of 90 and an angle of -90, so the knob sits straight above the center. knobBounds
     * becomes a square of plus or minus touchTargetRadius around the knob.
     */
    public final void updateKnobPosition() {
        double degrees = Math.toRadians(sweepAngle - 180);
        double cos = Math.cos(degrees);
        double sin = Math.sin(degrees);

        float x = (float) (centerX + cos * (radius - knobRadius));
        float y = (float) (centerY + sin * (radius - knobRadius));
        knobPosition[0] = x;
        knobPosition[1] = y;

        knobBounds.set(x - touchTargetRadius, y - touchTargetRadius,
                x + touchTargetRadius, y + touchTargetRadius);
    }

    /**
     * Turns a touch into a value from its angle around the center. atan2 returns -pi..pi measured
     * from three o'clock; adding pi and dividing by 2pi maps nine o'clock to 0 or 1, twelve to
     * 0.25, three to 0.5 and six to 0.75, matching the knob. For example, a touch straight below
     * the center gives (pi/2 + pi) / (2pi) = 0.75. The result is then clamped to
     * minValue..maxValue.
     */
    public final float angleFromTouch(MotionEvent event) {
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;

        double atan = Math.atan2(y, x);
        double angle = (atan + Math.PI) / (2 * Math.PI);
        float result = (float) angle;
        if (result <= minValue) {
            result = minValue;
        } else if (result >= maxValue) {
            result = maxValue;
        }
        return result;
    }

    public final void setLogicalValue(float logicalValue, boolean notify) {
        // Outside updates are dropped during a knob drag so they do not fight the finger.
        if (dragging) {
            return;
        }
        // Wird hier auf den range gefiltert
        if (logicalValue <= 0.0f) {
            logicalValue = 0.0f;
        } else if (logicalValue >= 1.0f) {
            logicalValue = 1.0f;
        }
        this.logicalValue = logicalValue;

        float displayValue = this.logicalValue;

        // With notify the drawn value animates to the new value, otherwise it jumps there. Neither
        // branch calls the value listener.
        if (notify) {
            valueAnimator.setFloatValues(displayValue);
            valueAnimator.start();
        } else {
            setDisplayValue(displayValue);
        }

    }

    /**
     * The value 0..1 from outside; animated when notify is set.
     */
    public void setValue(float value, boolean notify) {
        setLogicalValue(value, notify);
    }

    public ValueChangedListener getValueChangedListener() {
        return valueListener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled or non-interactive view lets every event pass on.
        if (!isEnabled() || !interactive) {
            return false;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A second press during a drag is refused.
            if (dragging) {
                return false;
            }
            // The order of tests matters. The knob box comes first, so the knob can be grabbed
            // even where it overlaps the inner zone. Presses in the inner zone then fall through
            // before the ring test, because ringRegion also covers the center.
            if (knobBounds.contains(event.getX(), event.getY())) {
                dragging = true;
                ringTouched = false;

                // Keeps parents such as scroll containers from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                knobPaint.setColor(knobActiveColor);
                postInvalidate();
                return true;
            } else if (innerRegion.contains((int) event.getX(), (int) event.getY())) {
                return false;
            } else if (ringRegion.contains((int) event.getX(), (int) event.getY())) {
                ringTouched = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Only knob drags respond to moves; a ring tap waits for release.
            if (!dragging) {
                return false;
            }
            if (ignoreMoves) {
                return false;
            }
            if (innerRegion.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }

            float value = this.angleFromTouch(event);

            float displayValue = this.displayValue;
            // The display is near the start (below 0.3) while the finger is near the end (above
            // 0.7), so the finger moved backward past 0. The display stretches below 0 by up to
            // 0.03, eased by the interpolator. With maxValue 1, a finger at 0.85 gives factor
            // (1/0.3) * 0.15 = 0.5, eased to 0.75, so display is -0.0225 and logical is 0.
            if (displayValue < 0.3f && value > 0.7f) {
                // Gleitender span über die (offene) 0
                float factor = maxValue / 0.3f * (maxValue - value);
                float percentage = 0.03f * interpolator.getInterpolation(factor);
                setLogicalValueForDisplay(-percentage);
            } else if (displayValue > 0.7f && value < 0.3f) {
                float factor = maxValue / 0.3f * value;
                float percentage = 0.03f * interpolator.getInterpolation(factor);
                setLogicalValueForDisplay(maxValue + percentage);
            } else if (Math.abs(value - displayValue) < 0.1f) {
                setLogicalValueForDisplay(value);
            } else {  // animation zu weit weg
                valueAnimator.setFloatValues(value);
                valueAnimator.start();
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP || action
                == MotionEvent.ACTION_CANCEL) {
            // A ring tap sets the value where the finger lifts, reports it with immediate true and
            // animates the display there. The listener must be a BlindsValueBridge, or the cast
            // throws ClassCastException.
            if (action == MotionEvent.ACTION_UP && ringTouched) {
                float value = this.angleFromTouch(event);
                logicalValue = value;
                if (valueListener != null) {
                    ((BlindsValueBridge) valueListener).onValueChanged(logicalValue, true);
                }

                valueAnimator.setFloatValues(value);
                valueAnimator.start();
                ringTouched = false;
                return true;
            }
            // A cancelled ring tap changes nothing.
            ringTouched = false;

            // At the end of a knob drag, the final logical value is reported with immediate true
            // and the knob returns to its normal color.
            if (dragging) {
                dragging = false;
                if (valueListener != null) {
                    ((BlindsValueBridge) valueListener).onValueChanged(logicalValue, true);
                }
                knobPaint.setColor(progressColor);

                // An overshoot outside minValue..maxValue animates back to the nearest bound. A
                // value already in range only needs a redraw for the color change.
                float displayValue = this.displayValue;
                float end;
                if (displayValue < minValue) {
                    end = minValue;
                } else if (displayValue > maxValue) {
                    end = maxValue;
                } else {
                    postInvalidate();
                    return true;
                }

                valueAnimator.setFloatValues(end);
                valueAnimator.start();
                valueAnimator.start();
                return true;
            }
            return false;
        }
        return false;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.valueListener = listener;
    }

    private float getDisplayValue() {
        return this.displayValue;
    }

    private void setDisplayValue(float displayValue) {
        this.displayValue = displayValue;
        sweepAngle = displayValue * 360;
        remainingAngle = 360 - sweepAngle;
        updateKnobPosition();
        postInvalidate();
    }

    public float getValue() {
        return logicalValue;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draws the track and progress arcs from displayValue, then the knob. During a drag it
        // also reports logicalValue with immediate false, so live reports come once per redraw
        // rather than once per touch event.
        super.onDraw(canvas);
        if (arcBounds.width() < 1)  // bounds ungültig
        {
            return;
        }
        float displayValue = this.displayValue;
        float startAngle;
        float sweepAngle;
        Paint stroke = trackPaint;
        Paint disabledStroke = trackDisabledPaint;
        Paint arc = progressPaint;
        Paint disabledArc = progressDisabledPaint;

        // Partial fill: the progress arc starts at 180 degrees, which is nine o'clock because
        // Canvas angles run clockwise from three o'clock, and spans sweepAngle. The track covers
        // the rest, starting where the progress ends.
        if (!(displayValue <= 0.0f) && !(displayValue >= 1.0f)) {
            startAngle = this.sweepAngle + 180;
            sweepAngle = remainingAngle;

            canvas.drawArc(arcBounds, 180, this.sweepAngle, false,
                    this.isEnabled() ? arc : disabledArc);
            stroke = isEnabled() ? stroke : disabledStroke;
        } else {
            sweepAngle = 360.0f;
            if (displayValue <= 0.0f) {
                stroke = isEnabled() ? stroke : disabledStroke;
                startAngle = 0.0f;
            } else {
                arc = isEnabled() ? arc : disabledArc;
                stroke = arc;
                startAngle = 0.0f;
            }
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, stroke);

        // Knob
        if (interactive) {
            canvas.save();
            canvas.translate(knobPosition[0], knobPosition[1]);
            canvas.drawPath(knobPath, isEnabled() ? knobPaint : knobDisabledPaint);
            canvas.restore();
        }

        // Change-Listener
        if (valueListener != null && dragging) {
            ((BlindsValueBridge) valueListener).onValueChanged(logicalValue, false);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped. For example, a 300 x 400 view with knobRadius 12 gives
        // outerRadius 150, radius 138, an arc and knob-center radius of 126, a ringRegion radius
        // of 150 and an innerRegion radius of 138 minus innerRadius.
        if (w > 0 && h > 0) {
            float outerSide = Math.min(w, h);
            float outerRadius = outerSide / 2;
            radius = outerRadius - knobRadius;
            centerX = w / 2f;
            centerY = h / 2f;
            arcBounds.set(centerX - radius + knobRadius, centerY - radius + knobRadius,
                    centerX + radius - knobRadius, centerY + radius - knobRadius);
            setCircularRegion(ringRegion, centerX, centerY, outerRadius);
            setCircularRegion(innerRegion, centerX, centerY, radius - innerRadius);
            // The knob depends on the new center and radius, so it is placed again here.
            updateKnobPosition();
            postInvalidate();
        }
    }

    /**
     * Lower bound for touch values and for the drag snap-back. setValue still clamps to 0..1.
     */
    public void setMin(float x) {
        minValue = x;
    }

    public void setMax(float x) {
        maxValue = x;
    }
}
