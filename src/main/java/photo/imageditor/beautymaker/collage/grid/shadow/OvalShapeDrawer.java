/*
 * Fills the oval inscribed in the bounds with the layer's shadow paint, moved down by offsetY.
 */
package photo.imageditor.beautymaker.collage.grid.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The shadow of the oval filling the bounds.
 */
public class OvalShapeDrawer extends ShapeDrawer {

    @Override
    protected void drawShape(Canvas canvas, float offsetY, Paint paint) {
        // A copy is offset, so the shared bounds stay unchanged for the next layer.
        RectF rect = new RectF(bounds);
        rect.offset(0, offsetY);
        canvas.drawOval(rect, paint);
    }
}
