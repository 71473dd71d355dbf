/*
 * Base for freehand strokes. moveTo starts a path, lineTo extends it with smoothed curves, and
 * both keep every raw point in the list. Subclasses turn the stroke into pixels in draw, and those
 * that scale with the canvas multiply strokeRatio by its width.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BrushStroke {
    protected BrushResource brushRes;
    protected PointF lastPoint;
    protected Path path = new Path();
    protected List<PointF> points = new ArrayList<>();
    /**
     * 0.02 of a 1000 px wide canvas is 20 px.
     */
    protected float strokeRatio = 0.02f;

    public abstract void draw(Canvas canvas);

    public abstract BrushStroke scaleCopy(float scale, float f2, float f3);

    public BrushStroke(BrushResource brushRes) {
        this.brushRes = brushRes;
    }

    public void moveTo(float x, float y) {
        PointF pointF = new PointF(x, y);
        this.points.add(pointF);
        this.path.moveTo(pointF.x, pointF.y);
        this.lastPoint = pointF;
    }

    /**
     * Requires a prior moveTo; otherwise lastPoint is null and this throws NullPointerException.
     */
    public void lineTo(float x, float y) {
        PointF pointF = new PointF(x, y);
        this.points.add(pointF);
        // The previous point is the control point and the midpoint is the end, which rounds the
        // corners; going from (0,0) to (10,4), the curve ends at (5,2).
        this.path.quadTo(this.lastPoint.x, this.lastPoint.y, (pointF.x + this.lastPoint.x) / 2.0f, (pointF.y + this.lastPoint.y) / 2.0f);
        this.lastPoint = pointF;
    }

    public boolean addPointIfFar(float x, float y, float f3) {
        // The default accepts every point but adds nothing to the path or the point list.
        return true;
    }

    public List<PointF> getPoints() {
        return this.points;
    }

    public void setStrokeRatio(float strokeRatio) {
        this.strokeRatio = strokeRatio;
    }
}
