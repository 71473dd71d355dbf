package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

/**
 * A square color wheel with a draggable selector. Hue comes from the angle around the center,
 * saturation from the distance to it, and value is always 1.
 */
public class ColorWheelView extends FrameLayout implements ColorSource, TouchListener {
    private float selectorRadiusPx = 36F;

    private ColorWheelSelector selector;

    private float centerX;
    private float centerY;

    // Radius of the color palette wheel in pixels.
    private float radius;

    // The point in the UI that represents currently selected color.
    private PointF currentPoint = new PointF();

    // The currently selected color on the color palette wheel.
    private int color = 0xFFFF00FF;

    // Simply dispatches the color across registered listeners
    private ColorDispatcher dispatcher;
    private boolean onlyUpdateOnTouchUp;

    // Touch events are extremely fast and should handled efficiently.
    private TouchThrottle throttle;

    public ColorWheelView(Context context) {
        this(context, null);
    }

    public ColorWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dispatcher = new ColorDispatcher();
        throttle = new TouchThrottle(this);

        // Replaces the field default with 12dp in pixels. For example, density 3 gives 36px, which
        // also becomes the palette padding below.
        selectorRadiusPx = getResources().getDisplayMetrics().density * 12;

        // Add the palette wheel.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorWheelPalette palette = new ColorWheelPalette(context);

        // Keep some space on the edges for the indicator. This prevents it from being cropped when
        // offscreen.
        int padding = 0;
        padding += (int) selectorRadiusPx;
        palette.setPadding(padding, padding, padding, padding);

        addView(palette, lp);

        // Add the selector
        FrameLayout.LayoutParams lpSelector = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selector = new ColorWheelSelector(context);
        selector.setSelectorRadiusPx(selectorRadiusPx);
        addView(selector, lpSelector);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Restrict the ColorWheelView to a square with width and height value of the smaller measure spec.
        int sizeX = MeasureSpec.getSize(widthMeasureSpec);
        int sizeY = MeasureSpec.getSize(heightMeasureSpec);
        final int minLength = Math.min(sizeX, sizeY);
        // Both sides are measured EXACTLY at the smaller available size, so 400x300 becomes
        // 300x300.
        super.onMeasure(MeasureSpec.makeMeasureSpec(minLength, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(minLength, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int innerWidth = w - getPaddingLeft() - getPaddingRight();
        final int innerHeight = h - getPaddingTop() - getPaddingBottom();
        // Leaves room for the selector at the rim. For example, a 300px inner square with a 36px
        // selector gives radius 114.
        radius = 0.5f * Math.min(innerWidth, innerHeight) - selectorRadiusPx;

        // When the view is smaller than the selector, the center is not updated and the selector
        // is not repositioned.
        if (radius < 0) {
            return;
        }

        // Setup the center of the circle.
        centerX = innerWidth * 0.5f;
        centerY = innerHeight * 0.5f;

        // Update the UI representing currently selected color.
        setColor(color, false /* notify */);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Record the current touch event and throttle further processing.
                throttle.dispatch(event);
                // Returning true for DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
                // Always immediately process the last event.
                onTouch(event);
                return true;
            default:
                // CANCEL and other actions go to the FrameLayout handling and dispatch no color.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final boolean isTouchEnd = event.getActionMasked() == MotionEvent.ACTION_UP;

        // In touch-up-only mode, only UP reports a color. The selector still follows every
        // accepted event.
        if (!onlyUpdateOnTouchUp || isTouchEnd) {
            // The second argument is received as isInteracting, and the third is isFinal, which is
            // true only on UP.
            dispatcher.dispatchColor(colorAt(x, y), true /* fromUser */, isTouchEnd);
        }

        moveSelectorTo(x, y);
    }

    private int colorAt(float x, float y) {
        // At what angle is the point x,y from the center of the circle.
        final float xp = x - centerX;
        final float yp = y - centerY;
        // Scale the HSV values to fit the pixel coordinates
        final double distance = Math.sqrt(xp * xp + yp * yp);
        final float[] hsv = new float[3];
        // Hue grows counterclockwise on screen. Right of center gives 360, above gives 90, left
        // gives 180 and below gives 270. setColor uses the inverse of this mapping.
        hsv[0] = (float) (Math.atan2(yp, -xp) / Math.PI * 180f) + 180;
        // Clamped to 0..1, so touches outside the rim report full saturation.
        hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / radius)));
        hsv[2] = 1;
        return Color.HSVToColor(hsv);
    }

    /**
     * Set to true if only the colors selected on touch up events should be reported.
     */
    public void setOnlyUpdateOnTouchEventUp(boolean value) {
        onlyUpdateOnTouchUp = value;
    }

    /**
     * The selector position uses only hue and saturation, so brightness and alpha do not move it.
     * Before the first layout, radius and center are 0, and onSizeChanged repeats this call.
     */
    public void setColor(@ColorInt int color, boolean fromUser) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float r = radius * hsv[1];
        float x = (float) (r * Math.cos((float) (hsv[0] / 180 * Math.PI)) + centerX);
        float y = (float) (-r * Math.sin((float) (hsv[0] / 180 * Math.PI)) + centerY);
        moveSelectorTo(x, y);

        this.color = color;
        // In touch-up-only mode nothing is dispatched here, so getColor keeps the last dispatched
        // value, not this one.
        if (!onlyUpdateOnTouchUp) {
            // fromUser is passed as isFinal.
            dispatcher.dispatchColor(color, false /* isInteracting */, fromUser);
        }
    }

    private void moveSelectorTo(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Pulls outside points back to the rim along the same direction. For example, radius 100
        // and an offset of (200, 0) gives (100, 0).
        if (distance > radius) {
            dx = (float) (dx * (radius / distance));
            dy = (float) (dy * (radius / distance));
        }

        currentPoint.x = dx + centerX;
        currentPoint.y = dy + centerY;
        selector.setCurrentPoint(currentPoint);
    }

    @Override
    public void addColorListener(ColorListener listener) {
        dispatcher.addColorListener(listener);
    }

    @Override
    public void removeColorListener(ColorListener listener) {
        dispatcher.removeColorListener(listener);
    }

    @ColorInt
    @Override
    public int getColor() {
        // This is the last dispatched color, which can differ from the color field.
        return dispatcher.getColor();
    }

}
