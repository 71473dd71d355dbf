/*
 * onDraw clips the canvas to a rounded rectangle, lets ImageView draw into it, restores the
 * canvas, then strokes the ring on top so the clip does not cut it. Changing circle or chosen
 * invalidates the view.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (or as a circle), with an optional selection ring.
 * The corner radius is shared by all instances; the Application sets it from R.dimen.size2.
 */
public class XCRoundRectImageView extends ImageView {

    /**
     * In px; it is static, so a change applies to every instance the next time it draws.
     */
    public static int cornerRadius = 8;

    private boolean circle;
    private boolean chosen;
    /**
     * The path and bounds are reused across draws, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xff28ccb0);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /**
     * Draws a ring around the image while chosen.
     */
    public void setChoose(boolean chosen) {
        this.chosen = chosen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // In circle mode the radius is half the shorter side, so a 100 x 60 view draws a pill with
        // 30 px ends, and only a square view draws a true circle.
        float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring below is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (chosen) {
            // The stroke is a sixteenth of the shorter side with a floor of 2 px: a 96 px view
            // gets 6 px and a 20 px view gets 2 px.
            float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 16f);
            ringPaint.setStrokeWidth(stroke);
            // A stroke is centred on its path, so insetting by half the stroke keeps the whole
            // ring inside the view.
            bounds.inset(stroke / 2, stroke / 2);
            canvas.drawRoundRect(bounds, radius, radius, ringPaint);
        }
    }
}
