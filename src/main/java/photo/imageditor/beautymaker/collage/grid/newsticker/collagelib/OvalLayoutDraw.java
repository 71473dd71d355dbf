/*
 * Draws the photo as an oval filling the view rect, and counts a touch as a hit only inside that
 * oval, not in the rect's corners.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;

/**
 * Shows the photo in the oval that fills the cell.
 */
public class OvalLayoutDraw extends HitTestLayoutDraw {

    public OvalLayoutDraw(ImageLayout layout) {
        super(layout);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint shaderPaint) {
        canvas.drawOval(getViewRect(), shaderPaint);
    }

    @Override
    protected boolean containsInView(float x, float y) {
        RectF rect = getViewRect();
        if (rect.width() <= 0 || rect.height() <= 0) {
            return false;
        }
        // Scaling by the half-axes turns the ellipse into a unit circle; e.g. in a 200x100 rect,
        // the point (150,50) gives dx 0.5 and dy 0, so it is inside.
        float dx = (x - rect.centerX()) / (rect.width() / 2f);
        float dy = (y - rect.centerY()) / (rect.height() / 2f);
        return dx * dx + dy * dy <= 1f;
    }
}
