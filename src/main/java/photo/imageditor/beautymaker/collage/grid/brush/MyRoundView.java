package photo.imageditor.beautymaker.collage.grid.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour. With a side (setIshasside) a ring of the border width and colour
 * is drawn around it, which marks the selected item of a list.
 */
public class MyRoundView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasSide;
    private int borderWidth = 1;

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setIshasside(boolean hasSide) {
        this.hasSide = hasSide;
        invalidate();
    }

    /**
     * width is in dp.
     */
    public void setBorder(int width, int color) {
        this.borderWidth = width;
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = borderWidth * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (hasSide) {
            borderPaint.setStrokeWidth(stroke);
            canvas.drawCircle(cx, cy, radius - stroke / 2f, borderPaint);
            radius -= stroke * 2;
        }
        canvas.drawCircle(cx, cy, radius, fillPaint);
    }
}
