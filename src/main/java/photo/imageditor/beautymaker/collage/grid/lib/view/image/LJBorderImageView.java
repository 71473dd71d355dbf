/*
 * Draws the image centre-cropped to fill the view, then strokes a 2 px light grey rectangle over
 * the image's edges.
 */
package photo.imageditor.beautymaker.collage.grid.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A gallery cell: its image (or background colour) filling it, with a thin border around.
 */
public class LJBorderImageView extends ImageView {
    private Paint borderPaint = new Paint();

    public LJBorderImageView(Context context) {
        this(context, null);
    }

    public LJBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn after super.onDraw so it stays on top of the image. The stroke is
        // centred on the rectangle, so insetting it by 1 px keeps the 2 px line inside the view:
        // on a 100 px view it covers 0 to 2 and 98 to 100.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
