package app.shape.path;

import com.google.android.material.shadow.ShadowRenderer;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One recorded shadow-drawing step of a shape path (Material keeps its own base of these
 * package-private). draw renders the step under the given matrix at the given elevation.
 */
public abstract class ShapePathOperation {
    public abstract void draw(Matrix matrix, ShadowRenderer shadowRenderer, int elevation, Canvas canvas);
}
