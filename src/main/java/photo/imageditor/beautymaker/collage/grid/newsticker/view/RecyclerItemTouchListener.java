/*
 * onInterceptTouchEvent records the list and the child under each event, then feeds the event to a
 * GestureDetector whose callbacks read those two fields. The callbacks therefore see the child
 * under the latest event; for a tap this is the child under the lifting finger. Positions come
 * from getChildAdapterPosition and are NO_POSITION for a child being removed.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps, long presses and a downward swipe (the end of a pull down) on the child under the
 * finger. It never consumes the event, so the list still scrolls and its children still get clicks.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnItemTouchCallback callback;
    /**
     * Minimum downward travel in px from the down point before a swipe counts.
     */
    private int touchSlop = 50;
    /**
     * Minimum movement in px between two successive scroll events, so only a fast finger counts.
     */
    private int minDistance = 100;

    private View childView;
    private RecyclerView recyclerView;

    public RecyclerItemTouchListener(Context context, OnItemTouchCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (childView != null) {
                    RecyclerItemTouchListener.this.callback.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
                // Returning true only informs the detector; the touch itself is not consumed,
                // because onInterceptTouchEvent still returns false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (childView != null) {
                    RecyclerItemTouchListener.this.callback.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pull down: the finger more than 50 px below its down point, moving fast.
                if (e1 != null && e2.getY() - e1.getY() > touchSlop && Math.abs(distanceY) > minDistance) {
                    // With no child under the finger the callback gets a null view and
                    // NO_POSITION. It can fire on several scroll events of one swipe.
                    RecyclerItemTouchListener.this.callback.onItemTouchEnd(childView,
                            childView == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(childView));
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        recyclerView = view;
        // Looked up again for every event, so it is null over a gap between children or past the
        // last one.
        childView = view.findChildViewUnder(e.getX(), e.getY());
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemTouchCallback {
        void onItemTouchEnd(View view, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
