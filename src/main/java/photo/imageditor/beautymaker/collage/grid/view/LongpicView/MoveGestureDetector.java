/*
 * Turns a drag of one or more fingers into an offset of the pointers' average position, measured
 * from a stored reference event. A down event keeps a copy as downEvent. The next move asks
 * onMoveBegin whether the gesture starts, and later moves compute the delta against downEvent.
 * When onMove returns true, downEvent is replaced by the current event, so each delta covers only
 * the latest step; otherwise deltas keep growing from the original touch. Up or cancel calls
 * onMoveEnd and reset.
 */
package photo.imageditor.beautymaker.collage.grid.view.LongpicView;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends TouchGestureDetector {
    private MoveListener listener;

    private PointF previousFocus, currentFocus;

    private PointF scratchPoint = new PointF();
    private PointF moveDelta = new PointF();

    public MoveGestureDetector(Context context, MoveListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onInProgressEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                onUpdateEvent(event);

                // A true result moves the reference to this event. The old copy is recycled first
                // because obtain makes a new event that this detector owns.
                if (listener.onMove(this)) {
                    downEvent.recycle();
                    downEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener.onMoveEnd(this);
                reset();
                break;
        }
    }

    @Override
    protected void onStartEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Clears any events left over from a gesture that never received up or cancel.
                reset();

                downEvent = MotionEvent.obtain(event);

                onUpdateEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // This move only starts the gesture; no delta is computed for it.
                inProgress = listener.onMoveBegin(this);
                break;
        }
    }

    @Override
    protected void onUpdateEvent(MotionEvent event) {
        MotionEvent currentEvent = downEvent;

        previousFocus = computeFocus(currentEvent);
        currentFocus = computeFocus(event);

        // When the pointer count differs from the reference, both deltas are forced to 0. For
        // example, one finger at x=100 plus a second landing at x=300 moves the average to 200,
        // and that jump is not reported as movement.
        Integer touchCountDelta = (currentEvent.getPointerCount() != event.getPointerCount()) ? 1 : null;

        moveDelta.x = touchCountDelta != null ? 0 : (currentFocus.x - previousFocus.x);
        moveDelta.y = touchCountDelta == null ? (currentFocus.y - previousFocus.y) : 0;
    }

    private PointF computeFocus(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;

        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        // The average of all pointer positions. MotionEvents always carry at least one pointer.
        return new PointF(x / pointerCount, y / pointerCount);
    }

    public float getDeltaX() {
        return moveDelta.x;
    }

    public float getDeltaY() {
        return moveDelta.y;
    }

    public static interface MoveListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * Starts every gesture, and its false onMove keeps the reference at the down event.
     */
    public static class SimpleMoveListener implements MoveListener {
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public void onMoveEnd(MoveGestureDetector detector) {

        }
    }
}
