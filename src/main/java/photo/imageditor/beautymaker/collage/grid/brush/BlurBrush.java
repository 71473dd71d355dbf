/*
 * Draws a freehand stroke as a colored, softly blurred line with a white core. Each draw call
 * paints the path collected by BrushStroke twice: first with the blurred color paint, then with a
 * narrower white paint on top. Both widths follow the canvas width through strokeRatio.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BlurBrush extends BrushStroke {
    /**
     * Blur radius as a fraction of the stroke width; a 20 px stroke gets an 8 px radius.
     */
    private float blurRatio = 0.4f;
    private BlurMaskFilter blurFilter;
    private Paint innerPaint;
    private Paint strokePaint;

    public BlurBrush(BrushResource brushResource) {
        super(brushResource);
        // The resource must be a ColorRes, or this cast throws ClassCastException; its color
        // becomes the outer stroke color.
        ColorRes colorRes = (ColorRes) brushResource;
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(colorRes.getColor());
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(18.0f);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // blurFilter is still null here, so no mask filter applies until the first draw creates
        // one.
        this.strokePaint.setMaskFilter(this.blurFilter);
        this.innerPaint = new Paint();
        this.innerPaint.setColor(Color.WHITE);
        this.innerPaint.setStyle(Paint.Style.STROKE);
        this.innerPaint.setStrokeWidth(18.0f);
        this.innerPaint.setAntiAlias(true);
        this.innerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // For example, strokeRatio 0.02 on a 1000 px wide canvas rounds to 20 px.
        int strokeWidth = Math.round(this.strokeRatio * ((float) canvas.getWidth()));
        // The filter is built once, from the width of the first canvas drawn on; later draws on
        // wider or narrower canvases keep that radius.
        if (this.blurFilter == null) {
            this.blurFilter = new BlurMaskFilter(((float) strokeWidth) * this.blurRatio, BlurMaskFilter.Blur.SOLID);
            this.strokePaint.setMaskFilter(this.blurFilter);
        }
        this.strokePaint.setStrokeWidth((float) strokeWidth);
        canvas.drawPath(this.path, this.strokePaint);
        // The white core is drawn last at 90% of the width, so only a thin outer band of color and
        // its SOLID blur halo show around it.
        this.innerPaint.setStrokeWidth(((float) strokeWidth) * 0.9f);
        canvas.drawPath(this.path, this.innerPaint);
    }

    @Override
    public BrushStroke scaleCopy(float scale, float f2, float f3) {
        // Returns this same stroke; the scale arguments are ignored.
        return this;
    }
}
