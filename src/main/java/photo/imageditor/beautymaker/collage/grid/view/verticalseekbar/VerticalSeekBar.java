/*
 * A SeekBar meant to be shown turned by 90 or 270 degrees, where the angle decides how touches and
 * arrow keys map to progress and how the bar is drawn. The angle comes from a styled attribute in
 * init or from setRotationAngle. Most overrides split on isRuntime. Outside edit mode, touch,
 * measuring, sizing and drawing go to the standard SeekBar, and an angle change is handed to a
 * parent VerticalSeekBarWrapper. In edit mode the bar swaps width and height when measuring and
 * sizing, rotates the canvas before drawing, and maps touches along its height itself. Progress
 * from touches and keys goes through setProgressWithAnimation.
 */
package photo.imageditor.beautymaker.collage.grid.view.verticalseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Method;

import photo.imageditor.beautymaker.collage.grid.R;

public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
        init(context, (AttributeSet) null, 0, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * True between a touch-down and its up or cancel in the edit-mode touch path; moves only
     * change progress while it is set.
     */
    private boolean dragging;
    /**
     * Only 90 or 270 are ever stored, checked by isValidAngle here, in init and in
     * setRotationAngle; 90 is the default when no valid attribute is given.
     */
    private int rotationAngle = 90;
    private Drawable thumb;
    private Method setProgressMethod;

    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Forces left-to-right so the superclass never mirrors the track under a right-to-left
        // locale, which would flip the direction the angle logic expects.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, defStyleRes);
            // Attribute index 0 is read as the angle with a default of 0, which fails isValidAngle
            // and so leaves the default of 90 in place.
            final int rotationAngleFromResource = typedArray.getInteger(0, 0);

            if (isValidAngle(rotationAngleFromResource)) {
                rotationAngle = rotationAngleFromResource;
            }

            typedArray.recycle();
        }
    }

    @Override
    public void setThumb(final Drawable thumb) {
        // Keeps a reference to the thumb before handing it to the superclass.
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (isRuntime()) {
            return handleDefaultTouch(event);
        } else {
            return handleVerticalTouch(event);
        }
    }

    /**
     * Returns true for every event while enabled, so the bar keeps the whole gesture; when
     * disabled it returns false and nothing changes.
     */
    private boolean handleVerticalTouch(final MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    startDragging();
                    updateProgressFromTouch(event);
                    setParentDisallowIntercept(true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        updateProgressFromTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        stopDragging();
                        setPressed(false);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        updateProgressFromTouch(event);
                        stopDragging();
                        setPressed(false);
                    } else {
                        startDragging();
                        updateProgressFromTouch(event);
                        stopDragging();
                        setParentDisallowIntercept(false);
                    }
                    invalidate();
                    break;
            }
            return true;
        }
        return false;
    }

    private boolean handleDefaultTouch(final MotionEvent event) {
        // The parent is only told to stop or resume intercepting when the superclass actually
        // consumed the event.
        final boolean onTouchHandled = super.onTouchEvent(event);

        if (onTouchHandled) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setParentDisallowIntercept(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setParentDisallowIntercept(false);
            }
        }

        return onTouchHandled;
    }

    private void updateProgressFromTouch(MotionEvent event) {
        final int paddingLeft = getPaddingLeft();
        // The bar is laid out turned, so its height is the track length while the left and right
        // paddings still mark the ends of the track.
        final int right = getHeight();
        final int paddingRight = getPaddingRight();

        final int available = right - paddingLeft - paddingRight;
        final int y = (int) event.getY();
        float scale;

        switch (rotationAngle) {
            // Example with height 200 and both paddings 10: available is 180, and y = 100 gives 90
            // / 180 = 0.5, so progress 50 when max is 100.
            case 90:
                scale = y - paddingLeft;
                break;
            // At 270 the count runs from the bottom: with the same sizes, y = 190 gives 0 and y =
            // 10 gives 180, the full track.
            case 270:
                scale = right - paddingLeft - y;
                break;
            default:
                scale = 0;
                break;
        }

        // Touches before the track start clamp to 0, past the end clamp to 1, and a zero-length
        // track gives 0 instead of dividing by zero.
        if (scale < 0) {
            scale = 0;
        } else if (available != 0) {
            if (scale > available) {
                scale = 1;
            } else {
                scale /= (float) available;
            }
        } else {
            scale = 0;
        }

        final int progress = (int) (scale * getMax());

        setProgressWithAnimation(progress, true);
    }

    private void setParentDisallowIntercept(final boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void startDragging() {
        dragging = true;
    }

    private void stopDragging() {
        dragging = false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (isEnabled()) {
            final float direction;

            switch (keyCode) {
                // Left is reported as not handled, while right falls through to the superclass.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return false;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up raises progress only at 270 and lowers it at 90, matching which end of
                    // the turned track faces up.
                    direction = rotationAngle == 270 ? 1 : -1;
                    // A step that would leave the range 0 to max is dropped, but the key is still
                    // consumed by returning true.
                    if (getProgress() + direction * getKeyProgressIncrement() >= 0 && getProgress() + direction * getKeyProgressIncrement() <= getMax()) {
                        setProgressWithAnimation((int) (getProgress() + direction * getKeyProgressIncrement()), true);
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = rotationAngle == 90 ? 1 : -1;
                    if (getProgress() + direction * getKeyProgressIncrement() >= 0 && getProgress() + direction * getKeyProgressIncrement() <= getMax()) {
                        setProgressWithAnimation((int) (getProgress() + direction * getKeyProgressIncrement()), true);
                    }

                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public synchronized void setProgress(final int progress) {
        super.setProgress(progress);
        // In edit mode every progress change re-runs the size handling so the drawn bar matches
        // the new value.
        if (!isRuntime()) {
            refreshLayout();
        }
    }

    /**
     * The ProgressBar setProgress(int, boolean) method is looked up by reflection and cached
     * once found. If it is not found, the field stays null, the lookup repeats on every call, and
     * progress goes through the public setProgress.
     */
    private void setProgressWithAnimation(final int progress, final boolean fromUser) {
        synchronized (this) {
            synchronized (this) {
                if (setProgressMethod == null) {
                    try {
                        final Class<?> prgBarClass = Class.forName("android.widget.ProgressBar");
                        final Method method = prgBarClass.getDeclaredMethod("setProgress", new Class[]{int.class, boolean.class});
                        method.setAccessible(true);
                        setProgressMethod = method;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (setProgressMethod != null) {
                    try {
                        setProgressMethod.invoke(this, new Integer(progress), new Boolean(fromUser));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        setProgress(progress);
                    }
                } else {
                    setProgress(progress);
                }

                // Runs after every set, whichever way progress was applied, and in both modes.
                refreshLayout();
            }
        }
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (isRuntime()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measures with the specs swapped, then swaps the results back, so a vertical slot
            // yields a horizontal bar of matching length.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // In edit mode a fixed layout height is used directly as the measured height instead
            // of the measured width.
            if (isInEditMode() && layoutParams != null && layoutParams.height >= 0) {
                setMeasuredDimension(getMeasuredHeight(), layoutParams.height);
            } else {
                setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (isRuntime()) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            // The superclass sees the turned size, so its track is laid out along the view's
            // height.
            super.onSizeChanged(h, w, oldh, oldw);
        }
    }

    @Override
    protected synchronized void onDraw(final Canvas c) {
        if (!isRuntime()) {
            switch (rotationAngle) {
                case 90:
                    // Rotating by 90 about the origin moves the drawing to negative x; shifting by
                    // the width in the rotated frame brings it back inside the view.
                    c.rotate(90);
                    c.translate(0, -getWidth());
                    break;
                case 270:
                    // Rotating by -90 moves the drawing to negative y; shifting by the height in
                    // the rotated frame brings it back inside the view.
                    c.rotate(-90);
                    c.translate(-getHeight(), 0);
                    break;
            }
        }

        super.onDraw(c);
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(final int rotationAngle) {
        if (!isValidAngle(rotationAngle)) {
            // Any angle other than 90 or 270 throws, so the stored angle stays valid.
            throw new IllegalArgumentException("Invalid angle specified :" + rotationAngle);
        }

        if (this.rotationAngle == rotationAngle) {
            ;
        } else {
            this.rotationAngle = rotationAngle;

            if (isRuntime()) {
                // Outside edit mode the change is passed only to a wrapper parent; with any other
                // parent nothing besides the stored angle changes.
                VerticalSeekBarWrapper wrapper = getWrapper();
                if (wrapper != null) {
                    wrapper.updateRotation();
                }
            } else {
                requestLayout();
            }
        }
    }

    private void refreshLayout() {
        // Old sizes are passed as 0 so the call always counts as a change; in edit mode it reaches
        // the superclass with width and height swapped.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    boolean isRuntime() {
        return !isInEditMode();
    }

    private VerticalSeekBarWrapper getWrapper() {
        ViewParent viewParent = getParent();
        // Returns null when the parent is absent or of another type.
        return viewParent instanceof VerticalSeekBarWrapper ? (VerticalSeekBarWrapper) viewParent : null;
    }

    private static boolean isValidAngle(int angle) {
        return (angle == 90) || (angle == 270);
    }
}
