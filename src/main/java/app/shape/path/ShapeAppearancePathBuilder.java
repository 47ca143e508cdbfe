/*
 * Builds the closed outline of a rectangle whose corners and edges come from the treatments of a
 * ShapeAppearanceModel. A first pass fills each corner's path in a local frame and computes two
 * matrices: one that places the corner at a rectangle corner, rotated by a multiple of 90 degrees,
 * and one for the edge that starts where that corner ends. A second pass joins corners and edges
 * clockwise into the output path. When a shadow holder is given, the second pass also stores
 * copies of each corner's and edge's operations in its message. Edges that overlap a corner go
 * into a separate path that is merged in by union at the end. The scratch paths, points and
 * matrices are reused on every call, so one builder serves one build at a time.
 */
package app.shape.path;

import app.sdk.bridge.ShadowHolder;
import treatment.EdgeTreatment;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class ShapeAppearancePathBuilder {
    /**
     * Always true as constructed, so the overlap test on edges always runs.
     */
    public final boolean clipEdges;
    /**
     * Index 0 to 3 is the clockwise order used by buildPath, starting at the top-right point.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerMatrices = new Matrix[4];
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path edgeCombinePath = new Path();
    public final Path rectPath = new Path();
    public final ShapePath edge = new ShapePath();
    /**
     * Two-element buffers reused as input and output of Matrix.mapPoints.
     */
    public final float[] cornerPoint = new float[2];
    public final float[] edgePoint = new float[2];
    public final Path shadowPath = new Path();
    public final Path intersectPath = new Path();

    public ShapeAppearancePathBuilder() {
        this.clipEdges = true;
        for (int i = 0; i < 4; i++) {
            this.cornerPaths[i] = new ShapePath();
            this.cornerMatrices[i] = new Matrix();
            this.edgeMatrices[i] = new Matrix();
        }
    }

    public final void buildPath(ShapeAppearanceModel shapeAppearanceModel, float f, RectF rectF, ShadowHolder shadowHolder, Path path) {
        CornerTreatment cornerTreatment;
        EdgeTreatment edgeTreatment;
        // Rewinding clears what a previous call left behind; rectPath then holds the plain bounds,
        // which are later subtracted from edges that overlap a corner.
        path.rewind();
        this.edgeCombinePath.rewind();
        this.rectPath.rewind();
        this.rectPath.addRect(rectF, Path.Direction.CW);
        int i = 0;
        while (true) {
            if (i >= 4) {
                break;
            }
            switch (i) {
                case 1:
                    cornerTreatment = shapeAppearanceModel.topRightCornerTreatment;
                    break;
                case 2:
                    cornerTreatment = shapeAppearanceModel.bottomRightCornerTreatment;
                    break;
                case 3:
                    cornerTreatment = shapeAppearanceModel.bottomLeftCornerTreatment;
                    break;
                default:
                    cornerTreatment = shapeAppearanceModel.topLeftCornerTreatment;
                    break;
            }
            switch (i) {
                case 1:
                    edgeTreatment = shapeAppearanceModel.rightEdge;
                    break;
                case 2:
                    edgeTreatment = shapeAppearanceModel.bottomEdge;
                    break;
                case 3:
                    edgeTreatment = shapeAppearanceModel.leftEdge;
                    break;
                default:
                    edgeTreatment = shapeAppearanceModel.topEdge;
                    break;
            }
            ShapePath shapePath = this.cornerPaths[i];
            edgeTreatment.getClass();
            // The corner path is filled by this index's edge treatment, given the interpolation
            // value f and the corner treatment's size for these bounds.
            edgeTreatment.calculatePath(shapePath, f, cornerTreatment.getCornerSize(rectF));
            // The rotation is 90, 180, 270 and 360 degrees for i = 0 to 3.
            float f8 = (i + 1) * 90;
            this.cornerMatrices[i].reset();
            PointF pointF = this.tempPoint;
            float f9;
            float f10;
            // The corners sit clockwise: right-top, right-bottom, left-bottom, left-top.
            switch (i) {
                case 1:
                    f9 = rectF.right;
                    f10 = rectF.bottom;
                    break;
                case 2:
                    f9 = rectF.left;
                    f10 = rectF.bottom;
                    break;
                case 3:
                    f9 = rectF.left;
                    f10 = rectF.top;
                    break;
                default:
                    f9 = rectF.right;
                    f10 = rectF.top;
                    break;
            }
            pointF.set(f9, f10);
            this.cornerMatrices[i].setTranslate(this.tempPoint.x, this.tempPoint.y);
            // setTranslate followed by preRotate yields T·R, so local points are rotated first and
            // then moved to the rectangle corner.
            this.cornerMatrices[i].preRotate(f8);
            ShapePath shapePath2 = this.cornerPaths[i];
            float[] fArr = this.cornerPoint;
            fArr[0] = shapePath2.endX;
            fArr[1] = shapePath2.endY;
            // The corner's end point in rectangle coordinates becomes the origin of the edge
            // matrix, so an edge drawn along its local x axis begins exactly where the corner
            // ends.
            this.cornerMatrices[i].mapPoints(this.cornerPoint);
            this.edgeMatrices[i].reset();
            Matrix matrix = this.edgeMatrices[i];
            float[] fArr2 = this.cornerPoint;
            matrix.setTranslate(fArr2[0], fArr2[1]);
            this.edgeMatrices[i].preRotate(f8);
            i++;
        }
        int i2 = 0;
        while (i2 < 4) {
            ShapePath shapePath3 = this.cornerPaths[i2];
            float[] fArr3 = this.cornerPoint;
            fArr3[0] = shapePath3.startX;
            fArr3[1] = shapePath3.startY;
            this.cornerMatrices[i2].mapPoints(this.cornerPoint);
            // The first corner starts the subpath; each later corner is joined to it with a
            // straight line.
            if (i2 == 0) {
                path.moveTo(this.cornerPoint[0], this.cornerPoint[1]);
            } else {
                path.lineTo(this.cornerPoint[0], this.cornerPoint[1]);
            }
            this.cornerPaths[i2].applyToPath(this.cornerMatrices[i2], path);
            if (shadowHolder != null) {
                ShapePath shapePath4 = this.cornerPaths[i2];
                Matrix matrix2 = this.cornerMatrices[i2];
                TimerViewMessage timerViewMessage = (TimerViewMessage) shadowHolder.message;
                shapePath4.getClass();
                // Flags 0 to 3 belong to corners and 4 to 7 to edges; recording a corner clears
                // its flag.
                timerViewMessage.operationFlags.set(i2, false);
                shapePath4.setAngle(shapePath4.angle);
                // Copying the operation list and the matrix keeps the recorded group intact when
                // cornerPaths and cornerMatrices are reused on the next build.
                timerViewMessage.cornerOperations[i2] = new PathGroupOperation(new ArrayList(shapePath4.operations), new Matrix(matrix2));
            }
            int i3 = i2 + 1;
            // Wraps around, so the edge after corner 3 ends at corner 0.
            int i4 = i3 % 4;
            ShapePath shapePath5 = this.cornerPaths[i2];
            float[] fArr4 = this.cornerPoint;
            fArr4[0] = shapePath5.endX;
            fArr4[1] = shapePath5.endY;
            this.cornerMatrices[i2].mapPoints(this.cornerPoint);
            ShapePath shapePath6 = this.cornerPaths[i4];
            float[] fArr5 = this.edgePoint;
            fArr5[0] = shapePath6.startX;
            fArr5[1] = shapePath6.startY;
            this.cornerMatrices[i4].mapPoints(fArr5);
            float f11 = this.cornerPoint[0] - this.edgePoint[0];
            float f12 = this.cornerPoint[1] - this.edgePoint[1];
            double hypot = Math.hypot(f11, f12);
            // The edge length is the gap between this corner's end and the next corner's start,
            // less 0.001 and not below 0: a gap of (3, 4) gives 4.999.
            float max = Math.max(((float) hypot) - 0.001f, 0.0f);
            ShapePath shapePath7 = this.cornerPaths[i2];
            float[] fArr6 = this.cornerPoint;
            fArr6[0] = shapePath7.endX;
            fArr6[1] = shapePath7.endY;
            this.cornerMatrices[i2].mapPoints(this.cornerPoint);
            // Distance from the corner end to the shape's centre line; the result is not used.
            if (i2 != 1 && i2 != 3) {
                Math.abs(rectF.centerY() - this.cornerPoint[1]);
            } else {
                Math.abs(rectF.centerX() - this.cornerPoint[0]);
            }
            // The scratch edge is reinitialised here and then given a single straight segment of
            // length max along its local x axis.
            this.edge.setAngles(0.0f, 270.0f, 0.0f);
            ShapePath shapePath8 = this.edge;
            switch (i2) {
                case 1:
                    shapeAppearanceModel.rightInnerEdge.getClass();
                    break;
                case 2:
                    shapeAppearanceModel.bottomInnerEdge.getClass();
                    break;
                case 3:
                    shapeAppearanceModel.leftInnerEdge.getClass();
                    break;
                default:
                    shapeAppearanceModel.topInnerEdge.getClass();
                    break;
            }
            shapePath8.lineTo(max, 0.0f);
            this.shadowPath.reset();
            ShapePath shapePath9 = this.edge;
            Matrix matrix3 = this.edgeMatrices[i2];
            Path path2 = this.shadowPath;
            shapePath9.applyToPath(matrix3, path2);
            // An edge that overlaps either neighbouring corner is not appended to the main path;
            // it is drawn as its own subpath into edgeCombinePath instead.
            if (this.clipEdges && (intersectsCorner(path2, i2) || intersectsCorner(this.shadowPath, i4))) {
                Path path3 = this.shadowPath;
                // Passing shadowPath as both the target and the first operand sets it to itself
                // minus the rectangle.
                path3.op(path3, this.rectPath, Path.Op.DIFFERENCE);
                float[] fArr7 = this.cornerPoint;
                fArr7[0] = this.edge.startX;
                fArr7[1] = this.edge.startY;
                this.edgeMatrices[i2].mapPoints(fArr7);
                Path path4 = this.edgeCombinePath;
                float[] fArr8 = this.cornerPoint;
                path4.moveTo(fArr8[0], fArr8[1]);
                this.edge.applyToPath(this.edgeMatrices[i2], this.edgeCombinePath);
            } else {
                this.edge.applyToPath(this.edgeMatrices[i2], path);
            }
            if (shadowHolder != null) {
                Matrix matrix4 = this.edgeMatrices[i2];
                TimerViewMessage timerViewMessage2 = (TimerViewMessage) shadowHolder.message;
                // Edge flags are offset by 4 so they do not collide with the corner flags.
                timerViewMessage2.operationFlags.set(i2 + 4, false);
                this.edge.setAngle(this.edge.angle);
                timerViewMessage2.edgeOperations[i2] = new PathGroupOperation(new ArrayList(this.edge.operations), new Matrix(matrix4));
            }
            i2 = i3;
        }
        path.close();
        this.edgeCombinePath.close();
        // The union only runs when at least one edge was diverted, which spares a path operation
        // on the common case.
        if (!this.edgeCombinePath.isEmpty()) {
            path.op(this.edgeCombinePath, Path.Op.UNION);
        }
    }

    // Intersects the given path with the corner at index i and reports whether anything is left.
    public final boolean intersectsCorner(Path path, int i) {
        // The corner at index i is drawn into the scratch path in rectangle coordinates.
        this.intersectPath.reset();
        this.cornerPaths[i].applyToPath(this.cornerMatrices[i], this.intersectPath);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        this.intersectPath.computeBounds(rectF, true);
        // The overlap is kept in intersectPath, so the caller's path stays whole for the next test.
        this.intersectPath.op(path, Path.Op.INTERSECT);
        this.intersectPath.computeBounds(rectF, true);
        // RectF.isEmpty is true when width or height is not positive, so this returns true when
        // the overlap has a positive area.
        return !rectF.isEmpty() || (rectF.width() > 1.0f && rectF.height() > 1.0f);
    }
}
