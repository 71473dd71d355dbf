/*
 * Sends each touch event to a scale detector first, and to a gesture detector only while no pinch
 * is running, so pans and taps never mix with a pinch. Both detectors act through the base class's
 * zoom and pan methods, which clamp the zoom and re-centre the bitmap. The double-tap flag and tap
 * listener are set from outside and read on each gesture.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds the gestures: one finger pans, two fingers pinch-zoom about their focus, a double tap
 * zooms in or back out, and a single tap is reported to the SingleTapListener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface SingleTapListener {
        void onSingleTap();
    }

    protected ScaleGestureDetector scaleDetector;
    protected GestureDetector gestureDetector;
    private boolean doubleTapEnabled = true;
    private SingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current zoom by this frame's factor. zoomTo clamps the result, so
                // 3.8 × 1.2 with a maximum of 4 stops at 4.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled) {
                    // Below the midpoint of the bounds this goes to the maximum, otherwise back to
                    // the minimum. With bounds 1 and 4 the midpoint is 2.5, so scale 2 goes to 4
                    // and scale 3 goes to 1.
                    float target = getScale() < (minZoom + maxZoom) / 2f ? maxZoom : minZoom;
                    zoomTo(target, 200f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last position minus the current one, so negating it moves the
                // image with the finger.
                if (e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    return false;
                }
                scrollBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Claims every event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
