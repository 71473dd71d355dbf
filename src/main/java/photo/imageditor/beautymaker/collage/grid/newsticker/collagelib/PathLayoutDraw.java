package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;

/**
 * Shows the photo inside a path given in the cell view's coordinates. The path object is kept,
 * so a layout that rewrites its path in place is always drawn with its current shape.
 */
public class PathLayoutDraw extends HitTestLayoutDraw {
    protected Path path;

    public PathLayoutDraw(ImageLayout layout, Path path) {
        super(layout);
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint shaderPaint) {
        canvas.drawPath(path, shaderPaint);
    }

    @Override
    protected boolean containsInView(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return region.contains((int) x, (int) y);
    }
}
