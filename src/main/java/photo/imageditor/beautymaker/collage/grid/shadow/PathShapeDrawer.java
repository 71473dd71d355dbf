package photo.imageditor.beautymaker.collage.grid.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The shadow of a path given from the top-left corner of the bounds.
 */
public class PathShapeDrawer extends ShapeDrawer {
    protected Path path;

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, float offsetY, Paint paint) {
        if (path == null) {
            return;
        }
        canvas.save();
        canvas.translate(bounds.left, bounds.top + offsetY);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
