/*
 * A black outline circle that marks a point on the wheel; the owner sets its size and moves it
 * with setCurrentPoint, and each setter redraws it.
 */
package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

/**
 * The ring ColorWheelView draws over its wheel at the chosen colour's point.
 */
public class ColorWheelSelector extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF currentPoint = new PointF();
    private float selectorRadiusPx;

    public ColorWheelSelector(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
    }

    public void setSelectorRadiusPx(float selectorRadiusPx) {
        this.selectorRadiusPx = selectorRadiusPx;
        // A radius of 30 px gives a stroke 5 px wide, and a circle of radius 19.8 px in onDraw.
        paint.setStrokeWidth(selectorRadiusPx / 6f);
        invalidate();
    }

    public void setCurrentPoint(PointF point) {
        // The point is copied into the view's own PointF, so the caller can reuse its object.
        currentPoint.set(point);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws at 0.66 of the set radius.
        canvas.drawCircle(currentPoint.x, currentPoint.y, selectorRadiusPx * 0.66f, paint);
    }
}
