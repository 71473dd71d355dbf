package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A corner shared by slanted cells (LinePathImageLayout). A point on an edge of the canvas only
 * slides along that edge, a corner of the canvas does not move, and any other point moves freely,
 * always staying the touch radius plus the padding inside the canvas.
 */
public class LinePoint {
    private final String name;
    private final PointF point = new PointF();
    private final RectF bounds = new RectF();
    private final boolean movableX;
    private final boolean movableY;
    private final float touchRadius;
    private float paddingLayout;
    private Object owner;

    /**
     * bounds is the canvas; touchRadius is how far from the point a touch still grabs it.
     */
    public LinePoint(String name, float x, float y, RectF bounds, float touchRadius) {
        this.name = name;
        point.set(x, y);
        this.bounds.set(bounds);
        this.touchRadius = touchRadius;
        boolean onLeftOrRight = Math.abs(x - bounds.left) < 0.5f || Math.abs(x - bounds.right) < 0.5f;
        boolean onTopOrBottom = Math.abs(y - bounds.top) < 0.5f || Math.abs(y - bounds.bottom) < 0.5f;
        movableX = !onLeftOrRight;
        movableY = !onTopOrBottom;
    }

    public String getName() {
        return name;
    }

    public PointF getPoint() {
        return point;
    }

    public void set(float x, float y) {
        point.set(x, y);
    }

    /**
     * The first cell that takes this point as a corner owns it; only the owner scales it, so a
     * point shared by several cells is scaled once.
     */
    public boolean claim(Object cell) {
        if (owner == null) {
            owner = cell;
        }
        return owner == cell;
    }

    public void scale(float scaleX, float scaleY) {
        point.x *= scaleX;
        point.y *= scaleY;
        bounds.left *= scaleX;
        bounds.right *= scaleX;
        bounds.top *= scaleY;
        bounds.bottom *= scaleY;
    }

    public boolean contains(float x, float y) {
        if (!movableX && !movableY) {
            return false;
        }
        float dx = x - point.x;
        float dy = y - point.y;
        return dx * dx + dy * dy <= touchRadius * touchRadius;
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
    }

    public void changeLeft(float delta) {
        moveX(delta);
    }

    public void changeRight(float delta) {
        moveX(delta);
    }

    public void changeTop(float delta) {
        moveY(delta);
    }

    public void changeBottom(float delta) {
        moveY(delta);
    }

    private void moveX(float delta) {
        if (movableX) {
            float margin = touchRadius + paddingLayout;
            point.x = Math.max(bounds.left + margin, Math.min(bounds.right - margin, point.x + delta));
        }
    }

    private void moveY(float delta) {
        if (movableY) {
            float margin = touchRadius + paddingLayout;
            point.y = Math.max(bounds.top + margin, Math.min(bounds.bottom - margin, point.y + delta));
        }
    }
}
