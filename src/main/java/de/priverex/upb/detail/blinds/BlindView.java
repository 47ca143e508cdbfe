/*
 * A vertical blind view: a rounded frame with a slat block filling from the top down to
 * drawPosition, and a knob near the block's lower edge. The slat edge stands for a percent value
 * from 0 to 100. onSizeChanged sets the pixel scale, with 0 percent three knob radii below the top
 * and 100 percent a shadow radius above the bottom. positionToPercent converts pixels back to
 * percent. Dragging moves the slat edge directly for small steps and with an animation for large
 * jumps, and the listener gets live percents on each redraw while touching and the final percent
 * on release.
 */
package de.priverex.upb.detail.blinds;

import app.device.ViewFloatProperty;

import app.lifecycle2.BlindAnimatorListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.res.Styleable;
import de.priverex.upb.R;

public class BlindView extends View {

    public final Paint slatFillDisabledPaint;
    public final Paint slatFillPaint;
    public final float knobRadius;
    /**
     * Frame margin of 10 dp plus 0.5. The slat rectangle extends this far past the frame on the
     * left, top and right.
     */
    public final float frameInset = getResources().getDisplayMetrics().density * 10.0F + 0.5F;
    public final Paint frameStrokeDisabledPaint;
    public final float cornerRadius;
    public final Paint frameStrokePaint;
    public final Paint knobPaint;
    public final RectF frameRect;

    public float centerX;
    public final float shadowRadius;

    /**
     * Y of the slat's lower edge in pixels. positionAnimator animates it, and it can differ from
     * percent while a jump animates.
     */
    public float drawPosition;
    /**
     * Pixel span from 0 to 100 percent; it is zero until the first layout.
     */
    public float travelLength;

    public float pixelsPerPercent;
    /**
     * The reported value, which setPercentClamped keeps in 0..100.
     */
    public int percent;

    /**
     * True from press until release or cancel. It blocks animateToPercent and enables live reports
     * in onDraw.
     */
    public boolean touching;
    public float viewWidth;
    public float viewHeight;
    public final RectF travelRect;
    /**
     * While set, moves during a touch are ignored.
     */
    public boolean suppressDrag;
    public final RectF slatRect;
    public BlindsValueListener valueListener;
    public final ObjectAnimator positionAnimator;

    public BlindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software layer so the shadow layers on the slat and knob paints are drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Resources res = getResources();
        TypedArray attrArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, Styleable.BLIND_VIEW, 0, 0);

        knobRadius = attrArray.getDimension(
                3, res.getDimension(R.dimen.blind_knob_radius));

        float frameStrokeWidth = attrArray.getDimension(
                9, res.getDimension(R.dimen.blind_frame_stroke_width));

        cornerRadius = attrArray.getDimension(
                4, res.getDimension(R.dimen.blind_corner_radius));

        shadowRadius = attrArray.getDimension(
                6, res.getDimension(R.dimen.blind_shadow_radius));

        @ColorInt int defaultFrameStrokeColor = ContextCompat.getColor(context, R.color.blind_frame_stroke);
        @ColorInt int defaultFrameStrokeDisabledColor = ContextCompat.getColor(context, R.color.blind_frame_stroke_disabled);
        @ColorInt int defaultSlatFillColor = ContextCompat.getColor(context, R.color.blind_slat_fill);
        @ColorInt int defaultSlatFillDisabledColor = ContextCompat.getColor(context, R.color.blind_slat_fill_disabled);
        @ColorInt int defaultKnobColor = ContextCompat.getColor(context, R.color.blind_knob);
        @ColorInt int defaultShadowColor = ContextCompat.getColor(context, R.color.blind_shadow);
        @ColorInt int frameStrokeColor = attrArray
                .getColor(7, defaultFrameStrokeColor);
        @ColorInt int frameStrokeDisabledColor = attrArray
                .getColor(8, defaultFrameStrokeDisabledColor);
        @ColorInt int slatFillColor = attrArray
                .getColor(0, defaultSlatFillColor);
        @ColorInt int slatFillDisabledColor = attrArray
                .getColor(1, defaultSlatFillDisabledColor);
        @ColorInt int knobColor = attrArray
                .getColor(2, defaultKnobColor);
        @ColorInt int shadowColor = attrArray
                .getColor(5, defaultShadowColor);
        // The array is recycled only after all attributes are read.
        attrArray.recycle();

        frameStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frameStrokePaint.setStyle(Paint.Style.STROKE);
        frameStrokePaint.setStrokeWidth(frameStrokeWidth);
        frameStrokePaint.setColor(frameStrokeColor);

        frameStrokeDisabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frameStrokeDisabledPaint.setStyle(Paint.Style.STROKE);
        frameStrokeDisabledPaint.setStrokeWidth(frameStrokeWidth);
        frameStrokeDisabledPaint.setColor(frameStrokeDisabledColor);

        slatFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slatFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        slatFillPaint.setColor(slatFillColor);

        slatFillDisabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slatFillDisabledPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        slatFillDisabledPaint.setColor(slatFillDisabledColor);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        knobPaint.setColor(knobColor);

        // No shadows in the editor preview. The slat shadow falls straight down, and the knob
        // shadow is offset left and down by the shadow radius.
        if (!isInEditMode()) {
            float shadowOffset = shadowRadius;
            slatFillPaint.setShadowLayer(shadowRadius, 0.0f, shadowOffset, shadowColor);
            knobPaint.setShadowLayer(shadowRadius, -shadowRadius, shadowOffset, shadowColor);
        }

        frameRect = new RectF();
        travelRect = new RectF();
        slatRect = new RectF();

        // Every start is preceded by setFloatValues with the target y. The animator writes
        // drawPosition through BLINDS_DRAW_POSITION_PROPERTY over 200 ms.
        positionAnimator = ObjectAnimator.ofFloat(this, BLINDS_DRAW_POSITION_PROPERTY, 0.0f);
        positionAnimator.setDuration(200L);
        positionAnimator.setInterpolator(new DecelerateInterpolator());
        positionAnimator.addListener(new BlindAnimatorListener(4, this));
    }

    public static final ViewFloatProperty BLINDS_DRAW_POSITION_PROPERTY
            = new ViewFloatProperty(Float.class, "blindsDrawPosition", 1);

    /**
     * These static accessors give code outside the class access to the private drawPosition getter
     * and setter.
     */
    public static float readBlindsDrawPosition(BlindView view) {
        return view.getBlindsDrawPosition();
    }

    public static void writeBlindsDrawPosition(BlindView view, float value) {
        view.setBlindsDrawPosition(value);
    }

    // Wertebereichsgrenzen im display ( != range )
    private float getBlindsZeroOffset() {
        // For example, knobRadius 10 gives an offset of 30 px from the top.
        return 3 * knobRadius;
    }

    private float getBlindsDrawPosition() {
        return drawPosition;
    }

    /**
     * Moves only the slat's lower edge and does not recompute percent, so animations leave percent
     * unchanged.
     */
    private void setBlindsDrawPosition(float value) {
        drawPosition = value;
        slatRect.set(frameRect.left - frameInset, frameRect.top - frameInset,
                frameRect.right + frameInset, value);

        postInvalidate();
    }

    public int getValue() {
        return percent;
    }

    public BlindsValueListener getValueChangedListener() {
        return valueListener;
    }

    /**
     * The listener is later cast to BlindsValueBridge, so any other BlindsValueListener causes
     * ClassCastException on the first report.
     */
    public void setValueChangedListener(BlindsValueListener listener) {
        this.valueListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        {
            RectF frameRectL = frameRect;
            Paint strokePaint = isEnabled() ? frameStrokePaint : frameStrokeDisabledPaint;
            float cornerRadius = this.cornerRadius;
            canvas.drawRoundRect(frameRectL, cornerRadius, cornerRadius, strokePaint);

            RectF slatRectL = slatRect;
            canvas.drawRoundRect(slatRectL, cornerRadius, cornerRadius,
                    isEnabled() ? slatFillPaint : slatFillDisabledPaint);
        }

        float centerX = this.centerX;
        float knobRadius = this.knobRadius;

        // The knob center sits 1.5 knob radii above the slat's lower edge, so the knob moves with
        // the slat.
        float centerY = slatRect.bottom - (knobRadius / 2 + knobRadius);
        canvas.drawCircle(centerX, centerY, knobRadius, knobPaint);

        // Change-Listener
        if (valueListener != null && touching) {
            int percent = positionToPercent(drawPosition);
            ((BlindsValueBridge) valueListener).onPercentChanged(percent, false);
        }
    }

    /**
     * Inverse of the mapping in onSizeChanged; the result is rounded but not clamped. For example,
     * height 400, knobRadius 10 and shadowRadius 4 give travelLength 366, and y 213 gives (213 -
     * 30) / 366 * 100 = 50.
     */
    public final int positionToPercent(float y) {
        float zeroOffset = getBlindsZeroOffset();
        float position = y - zeroOffset;
        return Math.round(position / travelLength * 100.0f);
    }

    /**
     * Ignored while touching. Otherwise the percent is clamped and stored, and the slat animates
     * to it: with the numbers above, 50 goes to 50 * 3.66 + 30 = 213.
     */
    public final void animateToPercent(int percent) {
        if (touching) {
            return;
        }
        float animTarget = setPercentClamped(percent) * pixelsPerPercent + getBlindsZeroOffset();
        positionAnimator.setFloatValues(animTarget);
        positionAnimator.start();
    }

    /**
     * Stores the percent clamped to 0..100 and returns it, so -5 gives 0 and 130 gives 100.
     */
    public final int setPercentClamped(int percent) {
        if (percent <= 0) {
            percent = 0;
            this.percent = percent;
        } else if (percent >= 100) {
            this.percent = 100;
        } else {
            this.percent = percent;
        }
        return this.percent;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped. drawPosition is recomputed from the stored percent, so the value
        // survives a resize.
        if (w > 0 && h > 0) {
            viewHeight = h;
            centerX = w / 2f;
            viewWidth = w;
            travelLength = viewHeight - getBlindsZeroOffset() - shadowRadius;

            pixelsPerPercent = travelLength / 100.0f;
            drawPosition = percent * pixelsPerPercent + getBlindsZeroOffset();

            float inset = frameInset;
            frameRect.set(inset, inset, viewWidth - inset, viewHeight - inset);

            float zeroOffset = getBlindsZeroOffset();
            // The y range from 0 to 100 percent; touch y is clamped to it.
            travelRect.set(0.0f, zeroOffset, viewWidth, travelLength + zeroOffset);
            // The slat spans from the view's top-left corner to its right edge and ends at
            // drawPosition.
            slatRect.set(frameRect.left - frameInset, frameRect.top - frameInset,
                    frameRect.right + frameInset, drawPosition);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        RectF travelRectL = travelRect;
        if (!this.isEnabled()) {
            return false;
        }
        int action = event.getAction();
        // Any press inside the view starts a touch; there is no hit test on the knob.
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {

            if (touching && !suppressDrag) {
                float y = event.getY();
                float top = travelRectL.bottom;
                if (y >= top) {
                    y = top;
                } else {
                    top = travelRectL.top;
                    if (y <= top) {
                        y = top;
                    }
                }
                // Steps under a quarter of the travel follow the finger and update percent. Larger
                // jumps, such as over 91.5 px when travelLength is 366, animate drawPosition only
                // and leave percent as it was.
                float dY = Math.abs(y - drawPosition);
                if (dY < travelLength / 4.0f) {
                    setPercentClamped(this.positionToPercent(y));
                    setBlindsDrawPosition(y);
                } else {
                    positionAnimator.setFloatValues(y);
                    positionAnimator.start();
                }
                return true;
            }

            return false;
        }

        if (action != MotionEvent.ACTION_UP &&
                action != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        // Release: the finger y is clamped, and the final percent is stored and reported with
        // immediate true. Then the slat animates to y, which settles any jump still running.
        if (action == MotionEvent.ACTION_UP && touching) {
            float y = event.getY();
            float top = travelRectL.bottom;
            if (y >= top) {
                y = top;
            } else {
                top = travelRectL.top;
                if (y <= top) {
                    y = top;
                }
            }
            int percent = setPercentClamped(positionToPercent(y));

            if (valueListener != null) {
                ((BlindsValueBridge) valueListener).onPercentChanged(percent, true);
            }
            positionAnimator.setFloatValues(y);
            positionAnimator.start();
            touching = false;
            return true;
        }
        // A cancel, or a release without a touch, reports the stored percent unchanged.
        touching = false;
        if (valueListener != null) {
            ((BlindsValueBridge) valueListener).onPercentChanged(percent, true);
        }
        return true;
    }
}
