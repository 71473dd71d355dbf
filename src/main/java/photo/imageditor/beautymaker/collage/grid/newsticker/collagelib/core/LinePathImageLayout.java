/*
 * Builds a polygon cell from shared LinePoints. updatePoints snapshots the corner positions and
 * derives the edges, the padded polygon and three rounding points per corner; updatePath then fits
 * the view over the unpadded bounding box and rebuilds the path relative to it. Every setter and
 * scale call runs the two in that order, since updatePath only reads the lists that updatePoints
 * fills. Scaling moves just the corners this cell owns, plus its copy of the canvas rect.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;

/**
 * A cell shaped as a polygon whose corners are LinePoints shared with its neighbours. The cell
 * view covers the polygon's bounding box; the polygon, pulled in by the padding and with rounded
 * corners, is the path the photo is drawn in.
 */
public class LinePathImageLayout extends ImageLayout {
    /**
     * The caller's list itself is kept, not a copy, so corners moved by neighbours are picked up
     * on the next updatePoints.
     */
    private final List<LinePoint> points;
    private final RectF canvasRect = new RectF();
    /**
     * Corner positions before padding, copied on each updatePoints; they fix the view bounds.
     */
    private final List<PointF> oriVertexPointList = new ArrayList<>();
    private final List<PointF> vertexPointList = new ArrayList<>();
    private final List<PointF> bezierPointList = new ArrayList<>();
    private final List<BorderLine> lineList = new ArrayList<>();
    private final Path path = new Path();
    private float layoutRound;

    /**
     * points are the corners in order around the polygon; canvas is the collage bounds.
     */
    public LinePathImageLayout(Context context, List<LinePoint> points, RectF canvas) {
        super(context);
        this.points = points;
        canvasRect.set(canvas);
        // Whichever cell claims a point first owns it and is the only one to scale it.
        for (LinePoint point : points) {
            point.claim(this);
        }
        updatePoints();
        updatePath();
    }

    public Path getPath() {
        return path;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        updatePoints();
        updatePath();
    }

    /**
     * The padding feeds both the inset polygon and the path origin, so both are rebuilt once the
     * base class has the new value.
     */
    @Override
    public void setPaddingLayout(float paddingLayout) {
        super.setPaddingLayout(paddingLayout);
        updatePoints();
        updatePath();
    }

    public void scaleWidth(float scale) {
        scale(scale, 1f);
    }

    public void scaleHeight(float scale) {
        scale(1f, scale);
    }

    private void scale(float scaleX, float scaleY) {
        for (LinePoint point : points) {
            if (point.claim(this)) {
                point.scale(scaleX, scaleY);
            }
        }
        // The canvas copy is scaled about the origin like the points, so edges on the border are
        // still recognised afterwards.
        canvasRect.left *= scaleX;
        canvasRect.right *= scaleX;
        canvasRect.top *= scaleY;
        canvasRect.bottom *= scaleY;
        updatePoints();
        updatePath();
    }

    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    public List<PointF> getVertexPointList() {
        return vertexPointList;
    }

    /**
     * Three points per corner: where the rounding starts, the corner, where it ends.
     */
    public List<PointF> getBezierPointList() {
        return bezierPointList;
    }

    /**
     * Edge i runs from corner i-1 to corner i (edge 0 from the last corner).
     */
    public List<BorderLine> getLineList() {
        return lineList;
    }

    /**
     * Reads the corners from the LinePoints and works out the padded polygon, the rounding points
     * and the edges.
     */
    public void updatePoints() {
        int n = points.size();
        oriVertexPointList.clear();
        for (LinePoint point : points) {
            oriVertexPointList.add(new PointF(point.getPoint().x, point.getPoint().y));
        }
        lineList.clear();
        // An edge is movable unless both of its ends lie within half a pixel of the same canvas
        // side.
        for (int i = 0; i < n; i++) {
            PointF a = oriVertexPointList.get((i + n - 1) % n);
            PointF b = oriVertexPointList.get(i);
            lineList.add(new BorderLine(a, b, !onCanvasEdge(a, b)));
        }
        vertexPointList.clear();
        vertexPointList.addAll(inset(oriVertexPointList, getPaddingLayout()));
        bezierPointList.clear();
        // The radius is converted against the larger canvas side, so it follows the size of the
        // collage rather than the size of the cell.
        float radius = DisplayUtils.getInstance().toRoundRadiusForSize(layoutRound,
                (int) Math.max(canvasRect.width(), canvasRect.height()));
        for (int i = 0; i < n; i++) {
            PointF prev = vertexPointList.get((i + n - 1) % n);
            PointF corner = vertexPointList.get(i);
            PointF next = vertexPointList.get((i + 1) % n);
            // Capping r at half the shorter adjacent edge keeps the roundings of two corners from
            // overlapping on one edge; e.g. a radius of 30 with edges of 40 and 100 gives r 20.
            float r = Math.min(radius, Math.min(distance(prev, corner), distance(corner, next)) / 2f);
            bezierPointList.add(towards(corner, prev, r));
            bezierPointList.add(new PointF(corner.x, corner.y));
            bezierPointList.add(towards(corner, next, r));
        }
    }

    /**
     * Moves the cell view over the polygon and rebuilds the path in the view's coordinates.
     */
    public void updatePath() {
        if (oriVertexPointList.isEmpty()) {
            return;
        }
        // Starting from the first corner instead of a zero rect keeps the origin out of the box.
        RectF bounds = new RectF(oriVertexPointList.get(0).x, oriVertexPointList.get(0).y,
                oriVertexPointList.get(0).x, oriVertexPointList.get(0).y);
        for (PointF p : oriVertexPointList) {
            bounds.union(p.x, p.y);
        }
        setLocationRect(bounds);
        // Path coordinates are measured from a point set in from the view's top-left by the
        // padding; e.g. bounds left 100 and padding 10 put a padded corner at x 110 on path x 0.
        float originX = bounds.left + getPaddingLayout();
        float originY = bounds.top + getPaddingLayout();
        path.reset();
        // A round of 0 joins the padded corners with straight lines. Otherwise each corner is a
        // quadratic curve between its rounding points, with straight edges between the corners,
        // and close adds the last edge.
        if (layoutRound == 0) {
            for (int i = 0; i < vertexPointList.size(); i++) {
                PointF p = vertexPointList.get(i);
                if (i == 0) {
                    path.moveTo(p.x - originX, p.y - originY);
                } else {
                    path.lineTo(p.x - originX, p.y - originY);
                }
            }
        } else {
            for (int i = 0; i < bezierPointList.size(); i += 3) {
                PointF start = bezierPointList.get(i);
                PointF corner = bezierPointList.get(i + 1);
                PointF end = bezierPointList.get(i + 2);
                if (i == 0) {
                    path.moveTo(start.x - originX, start.y - originY);
                } else {
                    path.lineTo(start.x - originX, start.y - originY);
                }
                path.quadTo(corner.x - originX, corner.y - originY, end.x - originX, end.y - originY);
            }
        }
        path.close();
        invalidate();
    }

    /**
     * An edge running from one side to a different side does not lie on a single side, so it stays
     * movable.
     */
    private boolean onCanvasEdge(PointF a, PointF b) {
        return (near(a.x, canvasRect.left) && near(b.x, canvasRect.left))
                || (near(a.x, canvasRect.right) && near(b.x, canvasRect.right))
                || (near(a.y, canvasRect.top) && near(b.y, canvasRect.top))
                || (near(a.y, canvasRect.bottom) && near(b.y, canvasRect.bottom));
    }

    private static boolean near(float a, float b) {
        return Math.abs(a - b) < 0.5f;
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    private static PointF towards(PointF from, PointF to, float length) {
        float d = distance(from, to);
        // When the two points coincide, a copy of from is returned instead of dividing by zero.
        if (d == 0) {
            return new PointF(from.x, from.y);
        }
        return new PointF(from.x + (to.x - from.x) * length / d, from.y + (to.y - from.y) * length / d);
    }

    /**
     * Moves every edge inwards by d and takes the crossings of neighbouring edges as the new
     * corners.
     */
    private static List<PointF> inset(List<PointF> polygon, float d) {
        int n = polygon.size();
        List<PointF> result = new ArrayList<>();
        // Fewer than three corners, or no padding, leaves plain copies of the corners.
        if (n < 3 || d == 0) {
            for (PointF p : polygon) {
                result.add(new PointF(p.x, p.y));
            }
            return result;
        }
        // The sign of the shoelace sum gives the winding, which picks the inward side of each
        // edge, so either corner order works.
        float area = 0;
        for (int i = 0; i < n; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % n);
            area += a.x * b.y - b.x * a.y;
        }
        float side = area > 0 ? 1 : -1;
        float[][] offsetStart = new float[n][2];
        float[][] direction = new float[n][2];
        for (int i = 0; i < n; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % n);
            float length = distance(a, b);
            float ux = length == 0 ? 0 : (b.x - a.x) / length;
            float uy = length == 0 ? 0 : (b.y - a.y) / length;
            direction[i][0] = ux;
            direction[i][1] = uy;
            // Each edge start moves d along (-uy, ux) times side; e.g. the edge (0,0) to (10,0)
            // with side 1 and d 2 starts at (0,2).
            offsetStart[i][0] = a.x - uy * side * d;
            offsetStart[i][1] = a.y + ux * side * d;
        }
        for (int i = 0; i < n; i++) {
            int prev = (i + n - 1) % n;
            float cross = direction[prev][0] * direction[i][1] - direction[prev][1] * direction[i][0];
            // Parallel neighbouring edges never cross, so the shifted start of edge i is used as
            // the corner.
            if (Math.abs(cross) < 1e-4f) {
                result.add(new PointF(offsetStart[i][0], offsetStart[i][1]));
                continue;
            }
            float qx = offsetStart[i][0] - offsetStart[prev][0];
            float qy = offsetStart[i][1] - offsetStart[prev][1];
            // t locates the crossing along the previous shifted edge; e.g. in the square
            // (0,0),(10,0),(10,10),(0,10) with d 2, corner (10,0) gives t 8 and becomes (8,2).
            float t = (qx * direction[i][1] - qy * direction[i][0]) / cross;
            result.add(new PointF(offsetStart[prev][0] + t * direction[prev][0],
                    offsetStart[prev][1] + t * direction[prev][1]));
        }
        return result;
    }
}
