package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.PointF;

/**
 * A straight edge between two points. angle is its slope in degrees on screen, measured from its
 * left end (negative: rising to the right; a vertical edge has 90). A movable edge is one a user
 * can shift by dragging its points.
 */
public class BorderLine {
    public float angle;
    private final PointF startPoint = new PointF();
    private final PointF endPoint = new PointF();
    private boolean movable;

    public BorderLine(PointF start, PointF end, boolean movable) {
        this.movable = movable;
        set(start, end);
    }

    public void set(PointF start, PointF end) {
        startPoint.set(start);
        endPoint.set(end);
        PointF left = start.x <= end.x ? start : end;
        PointF right = start.x <= end.x ? end : start;
        if (Math.round(left.x) == Math.round(right.x)) {
            angle = 90;
        } else {
            angle = (float) Math.toDegrees(Math.atan2(right.y - left.y, right.x - left.x));
        }
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public boolean isMovable() {
        return movable;
    }
}
