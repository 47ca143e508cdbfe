/*
 * Replays a saved list of shape path operations as one unit, drawing each in order.
 */
package app.shape.path;

import com.google.android.material.shadow.ShadowRenderer;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PathGroupOperation extends ShapePathOperation {
    public final List operations;
    public final Matrix matrix;

    /**
     * The list is stored as passed, not copied.
     */
    public PathGroupOperation(ArrayList arrayList, Matrix matrix) {
        this.operations = arrayList;
        this.matrix = matrix;
    }

    @Override
    public final void draw(Matrix matrix, ShadowRenderer shadowPaints, int i, Canvas canvas) {
        // The matrix argument is not used; each child is drawn with the matrix stored in this
        // group.
        Iterator it = this.operations.iterator();
        while (it.hasNext()) {
            ((ShapePathOperation) it.next()).draw(this.matrix, shadowPaints, i, canvas);
        }
    }
}
