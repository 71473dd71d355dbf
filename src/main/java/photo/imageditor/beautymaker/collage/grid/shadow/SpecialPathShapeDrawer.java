package photo.imageditor.beautymaker.collage.grid.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The shadow of a shape cell that keeps its padding inside (SpecialShapePathImageLayout). For an
 * output picture it can also render the shape, outlined by the stroke width, into a bitmap of the
 * output size, from which the caller makes a blurred shadow.
 */
public class SpecialPathShapeDrawer extends PathShapeDrawer {
    private final float density;
    private float strokeWidth;
    private int canvasWidth;
    private int canvasHeight;

    public SpecialPathShapeDrawer(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /**
     * The shape filled and outlined with the stroke width times strokeScale (at least 1 dp), at
     * its place on a transparent bitmap of the canvas size.
     */
    public Bitmap createShadowBitmap(float strokeScale) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, canvasWidth), Math.max(1, canvasHeight), Bitmap.Config.ARGB_8888);
        if (path == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(Math.max(density, strokeWidth * strokeScale));
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
