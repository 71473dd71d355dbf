package photo.imageditor.beautymaker.collage.grid.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The shadow of a rectangle, with rounded corners when a radius is set.
 */
public class RectShapeDrawer extends ShapeDrawer {
    private float cornerRadius;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void drawShape(Canvas canvas, float offsetY, Paint paint) {
        RectF rect = new RectF(bounds);
        rect.offset(0, offsetY);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
