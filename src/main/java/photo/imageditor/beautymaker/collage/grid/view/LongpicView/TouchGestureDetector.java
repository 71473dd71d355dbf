/*
 * Base for gesture detectors that split touch events into two phases on inProgress. Before a
 * gesture starts, events go to onStartEvent; after that, they go to onInProgressEvent. Subclasses
 * set inProgress to begin a gesture and call reset to end it, which recycles the held events and
 * clears the flag.
 */
package photo.imageditor.beautymaker.collage.grid.view.LongpicView;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchGestureDetector {
    protected Context context;
    protected boolean inProgress;

    protected MotionEvent downEvent, previousEvent;

    public TouchGestureDetector(Context context) {
        this.context = context;
    }

    protected abstract void onUpdateEvent(MotionEvent event);

    protected abstract void onInProgressEvent(MotionEvent event);

    protected abstract void onStartEvent(MotionEvent event);

    protected void reset() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }

        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }

        inProgress = false;
    }

    public boolean handleEvent(MotionEvent event) {
        if (inProgress) {
            onInProgressEvent(event);
        } else {
            onStartEvent(event);
        }

        return true;
    }
}
