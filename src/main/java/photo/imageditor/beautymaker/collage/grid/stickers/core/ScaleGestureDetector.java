/*
 * Wraps the platform android.view.ScaleGestureDetector so callers work with this class alone.
 * onTouchEvent feeds each event to the platform detector, whose three callbacks are passed on to a
 * ScaleGestureListener with this wrapper in place of the platform detector, so the listener reads
 * getScaleFactor back through it.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.core;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger zoom detection handing on to android.view.ScaleGestureDetector, with the listener
 * receiving this detector.
 */
public class ScaleGestureDetector {
    private final android.view.ScaleGestureDetector detector;

    /**
     * Defaults: onScale returning false makes the platform detector keep accumulating the factor
     * since the last accepted event, and onScaleBegin returning true lets every gesture start.
     * Subclasses override only what they need.
     */
    public static class ScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    public ScaleGestureDetector(Context context, final ScaleGestureListener listener) {
        detector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector d) {
                return listener.onScale(ScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * The platform detector's span ratio between the current and the last accepted event,
     * meaningful inside the callbacks.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
