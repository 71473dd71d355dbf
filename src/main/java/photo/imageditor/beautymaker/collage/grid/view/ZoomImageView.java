/*
 * One zoomMatrix serves as the ImageView's image matrix. resetZoom rebuilds it as a centred fit
 * whenever the picture or the view size changes. Pinches post-scale it about the focus point and
 * one-finger drags post-translate it, and each change goes through applyMatrix, which maps the
 * picture's bounds and shifts them back inside the centring and edge rules. zoom holds the total
 * scale relative to the fitted size, which lets the pinch handler keep it within its limits.
 */
package photo.imageditor.beautymaker.collage.grid.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred, and lets the user zoom it with two fingers
 * (1x to 4x, about the point between the fingers) and drag it while zoomed. The picture never
 * leaves an empty band on a side it overfills.
 */
public class ZoomImageView extends ImageView {
    /**
     * Upper limit of zoom, relative to the fitted size.
     */
    private static final float MAX_ZOOM = 4.0F;
    private final Matrix zoomMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1.0F;
    /**
     * Last pointer position, the base of the next drag delta.
     */
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays between 1 and MAX_ZOOM: at zoom 3.5 a pinch factor
                // of 1.5 is cut to about 1.143, landing on 4; at zoom 1 a factor of 0.8 becomes 1.
                float factor = Math.max(1.0F / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Fits the picture into the view, centred (the fitCenter look), at zoom 1.
     */
    private void resetZoom() {
        Drawable d = getDrawable();
        // setImageDrawable can run inside the ImageView constructor, when the layout supplies a
        // picture, before this class's field initialisers have set zoomMatrix.
        if (zoomMatrix == null) {
            return;
        }
        zoom = 1.0F;
        zoomMatrix.reset();
        // No fit can be computed without a picture of known size or a laid-out view.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Scales uniformly and centres: a 400x200 picture in a 200x200 view becomes 200x100, 50
        // pixels down from the top.
        zoomMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(zoomMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress reflects the current event.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
            // Recorded on DOWN too, so that the first MOVE has a base.
            lastX = event.getX();
            lastY = event.getY();
        } else {
            // During multi-touch the base follows a finger that stays down: when pointer 0 lifts,
            // pointer 1 is used, so a one-finger drag continues without a jump.
            int pointerIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(pointerIndex);
            lastY = event.getY(pointerIndex);
        }
        return true;
    }

    /**
     * Keeps the picture centred on a side it does not fill, and its edges at the view's edges on a
     * side it overfills.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        zoomMatrix.mapRect(bounds);
        float dx = 0, dy = 0;
        if (bounds.width() <= getWidth()) {
            // A 150-wide picture at left 30 in a 200-wide view gets dx 25 - 30 = -5, which centres
            // it.
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            // An overfilled side may not show a gap: a left edge at 20 is pulled back to 0.
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
        setImageMatrix(zoomMatrix);
    }
}
