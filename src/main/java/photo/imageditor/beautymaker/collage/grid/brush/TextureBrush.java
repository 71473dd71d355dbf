/*
 * Draws a freehand path filled with a repeating tile of the shared static texture, at a fixed 20
 * px width whatever the canvas size.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class TextureBrush extends BrushStroke {
    /**
     * Read only in the constructor: setting it later affects strokes created afterwards, not
     * existing ones. When it is null, strokes use the paint's plain color.
     */
    public static Bitmap texture;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureBrush(BrushResource brushResource) {
        super(brushResource);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(20.0f);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        if (texture != null) {
            this.paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public BrushStroke scaleCopy(float scale, float f2, float f3) {
        // Returns this same stroke; the arguments are ignored.
        return this;
    }
}
