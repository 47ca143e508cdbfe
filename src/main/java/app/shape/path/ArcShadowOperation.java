/*
 * Draws the soft shadow of one arc of a shape path as a radial gradient centred on the arc's
 * bounds. With a non-negative sweep the shadow ring lies outside the arc: the bounds grow by the
 * shadow size and the pie wedge itself is clipped out. With a negative sweep the bounds stay as
 * they are and the colour order is reversed. The shared path, colour and position arrays in
 * ShadowPaints are overwritten on every call.
 */
package app.shape.path;

import shadow.ShadowPaints;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class ArcShadowOperation extends ShapePathOperation {
    public final ArcShape arc;

    public ArcShadowOperation(ArcShape arcShape) {
        this.arc = arcShape;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPaints shadowPaints, int i, Canvas canvas) {
        int i2;
        float f2 = this.arc.startAngle;
        float f3 = this.arc.sweepAngle;
        RectF rectF = new RectF(this.arc.left, this.arc.top, this.arc.right, this.arc.bottom);
        if (f3 < 0.0f) {
            i2 = 1;
        } else {
            i2 = 0;
        }
        Path path = shadowPaints.arcPath;
        int[] iArr = ShadowPaints.colors;
        if (i2 != 0) {
            iArr[0] = 0;
            iArr[1] = shadowPaints.startColor;
            iArr[2] = shadowPaints.middleColor;
            iArr[3] = shadowPaints.endColor;
        } else {
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, f2, f3);
            path.close();
            // Insetting by a negative amount grows the rect: a 100-wide arc with i = 8 becomes 116
            // wide.
            float f4 = -i;
            rectF.inset(f4, f4);
            iArr[0] = 0;
            iArr[1] = shadowPaints.endColor;
            iArr[2] = shadowPaints.middleColor;
            iArr[3] = shadowPaints.startColor;
        }
        float width = rectF.width() / 2.0f;
        // RadialGradient rejects a radius that is not positive, so a zero-size arc draws nothing.
        if (width <= 0.0f) {
            return;
        }
        // The gradient starts at 1 - i/radius; for radius 50 and i = 10 this is 0.8, and the
        // middle stop is 0.8 + 0.2/2 = 0.9.
        float f5 = 1.0f - (i / width);
        float[] fArr = ShadowPaints.positions;
        fArr[1] = f5;
        fArr[2] = ((1.0f - f5) / 2.0f) + f5;
        shadowPaints.arcPaint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), width, iArr, fArr, Shader.TileMode.CLAMP));
        // The save and restore pair keeps the matrix and the clip from carrying over into later
        // drawing on the canvas.
        canvas.save();
        canvas.concat(matrix);
        if (i2 == 0) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, shadowPaints.shadowPaint);
        }
        canvas.drawArc(rectF, f2, f3, true, shadowPaints.arcPaint);
        canvas.restore();
    }
}
