package photo.imageditor.beautymaker.collage.grid.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the drop shadow of one shape: a soft layer and a sharper one, each blurred and moved
 * down. setup gives the shape's bounds and the shadow to draw.
 */
public abstract class ShapeDrawer {
    protected final RectF bounds = new RectF();
    protected ShadowParams params;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setup(ShadowParams params, int left, int top, int right, int bottom) {
        this.params = params;
        bounds.set(left, top, right, bottom);
    }

    /**
     * Fills the shape with paint, at the bounds moved down by offsetY.
     */
    protected abstract void drawShape(Canvas canvas, float offsetY, Paint paint);

    public void draw(Canvas canvas) {
        if (params == null || bounds.isEmpty()) {
            return;
        }
        drawLayer(canvas, params.topShadowBlur, params.topShadowOffset, params.topShadowAlpha);
        drawLayer(canvas, params.bottomShadowBlur, params.bottomShadowOffset, params.bottomShadowAlpha);
    }

    private void drawLayer(Canvas canvas, float blur, float offset, int alpha) {
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
        drawShape(canvas, offset, paint);
        paint.setMaskFilter(null);
    }
}
