/*
 * Stores min, max and progress, and every setter invalidates, so the next onDraw paints a
 * translucent rounded bar whose width is the progress fraction of the view width.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The fill behind a download button: a rounded bar filled from the left by
 * (progress - min) / (max - min).
 */
public class ButtonProgressBar extends View {

    /**
     * max is a float while min and progress are ints, so the fraction below is computed in float.
     */
    private float max = 1.0f;
    private int min = 0;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ButtonProgressBar(Context context) {
        this(context, null);
    }

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#8028ccb0"));
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for an empty or inverted range, or while progress is at or below min.
        if (max <= min || progress <= min) {
            return;
        }
        // Capped at 1 so progress above max fills the view and no more; for example min 0, max 200
        // and progress 50 give 0.25 of the width.
        float fraction = Math.min(1f, (progress - min) / (max - min));
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth() * fraction, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
