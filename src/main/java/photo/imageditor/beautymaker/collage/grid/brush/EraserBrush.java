/*
 * Erases along a freehand path: the CLEAR transfer mode turns the pixels under the stroke
 * transparent, so the paint color has no effect.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserBrush extends BrushStroke {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserBrush() {
        // Needs no resource, so brushRes stays null.
        super(null);
        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(18.0f);
        this.paint.setAntiAlias(true);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // The width is recomputed from the canvas on every draw, which overrides the 18 px set
        // above.
        this.paint.setStrokeWidth(this.strokeRatio * ((float) canvas.getWidth()));
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public BrushStroke scaleCopy(float scale, float f2, float f3) {
        // Returns this same stroke; the arguments are ignored.
        return this;
    }
}
