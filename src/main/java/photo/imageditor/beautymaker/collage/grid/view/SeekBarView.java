/*
 * A touch slider holding one int, progress, always clamped to getMin()..max. Touch X is turned
 * into a value over the track between the two thumb-radius insets, and onDraw turns values back
 * into X with xOf, so both directions share one geometry. Dragging reports each new value through
 * onProgressChanged, and lifting or cancelling reports the final one through onTrackingStopped.
 * rightDot moves the lower bound and the point the white fill starts from.
 */
package photo.imageditor.beautymaker.collage.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to max (android:max in the layout, 100 if absent). With the dot on it
 * runs from -max to max, with a dot marking 0 in the middle.
 */
public class SeekBarView extends View {

    /**
     * Fired only from touch handling; setProgress repaints but tells no listener.
     */
    public interface OnSeekBarValueListener {
        void onProgressChanged(int progress);

        void onTrackingStopped(int progress);
    }

    private int max = 100;
    private int progress;
    private boolean rightDot;
    private OnSeekBarValueListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarView(Context context) {
        super(context);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        }
    }

    public int getmax() {
        return max;
    }

    private int getMin() {
        return rightDot ? -max : 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, not rejected: with rightDot off and max 100, 150
        // becomes 100 and -20 becomes 0.
        this.progress = Math.max(getMin(), Math.min(max, progress));
        invalidate();
    }

    public void setRightDot(boolean rightDot) {
        this.rightDot = rightDot;
        // Re-clamps the current value, since turning the dot off raises the minimum from -max to
        // 0, so -30 becomes 0.
        setProgress(progress);
    }

    public void setOnSeekBarValueListener(OnSeekBarValueListener listener) {
        this.listener = listener;
    }

    /**
     * A quarter of the height serves as the thumb radius and as the inset of the track at both
     * ends.
     */
    private float radius() {
        return getHeight() / 4f;
    }

    private float xOf(int value) {
        float r = radius();
        // With width 220 and height 40, r is 10 and the track runs from 10 to 210; with rightDot
        // on and max 100, value 0 maps to 10 + 200 * 100 / 200 = 110, the middle.
        return r + (getWidth() - 2 * r) * (value - getMin()) / (float) (max - getMin());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // Inverse of xOf; the floor of 1 keeps the divisor positive when the view is narrower than
        // two radii. At x 60, width 220 and r 10, part is 0.25, giving 25 when the range is
        // 0..100.
        float part = (event.getX() - r) / Math.max(1f, getWidth() - 2 * r);
        int value = Math.max(getMin(), Math.min(max, Math.round(getMin() + part * (max - getMin()))));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves that stay within one step neither repaint nor notify.
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTrackingStopped(progress);
                }
                break;
        }
        // Claims the whole gesture so that the later MOVE and UP events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float r = radius();
        paint.setStrokeWidth(r / 3f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(Color.WHITE);
        // With the dot, the fill grows from the centre in either direction; otherwise it starts at
        // the left end.
        canvas.drawLine(xOf(rightDot ? 0 : getMin()), cy, xOf(progress), cy, paint);
        if (rightDot) {
            // Drawn before the thumb, so a thumb resting at 0 covers the centre dot.
            canvas.drawCircle(xOf(0), cy, r / 2f, paint);
        }
        canvas.drawCircle(xOf(progress), cy, r, paint);
    }
}
