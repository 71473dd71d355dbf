package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A slanted divider between two LinePoints. Points that a template puts on the divider (where
 * another divider meets it) are kept on it when its ends move. It also shows a drag hint along
 * itself.
 */
public class PathLine implements BorderLineHolder {
    private final LinePoint start;
    private final LinePoint end;
    private final List<LinePoint> pointsOnLine = new ArrayList<>();
    private final BorderLine borderLine;

    public PathLine(LinePoint start, LinePoint end) {
        this.start = start;
        this.end = end;
        borderLine = new BorderLine(start.getPoint(), end.getPoint(), true);
    }

    public void addPointOnLine(LinePoint point) {
        pointsOnLine.add(point);
    }

    /**
     * Puts the points that belong on this divider back onto it, at their nearest place between
     * the ends. Runs before the cells rebuild their corners.
     */
    public void prepareUpdate() {
        PointF a = start.getPoint();
        PointF b = end.getPoint();
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return;
        }
        for (LinePoint linePoint : pointsOnLine) {
            PointF p = linePoint.getPoint();
            float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
            t = Math.max(0.1f, Math.min(0.9f, t));
            linePoint.set(a.x + t * dx, a.y + t * dy);
        }
    }

    /**
     * Takes the new position of the divider into its drag hint. Runs after the cells are rebuilt.
     */
    public void applyUpdate() {
        borderLine.set(start.getPoint(), end.getPoint());
    }

    @Override
    public BorderLine getBorderLine() {
        return borderLine;
    }
}
