/*
 * Turns touches on a RecyclerView into tap, long-press and downward-swipe callbacks, each carrying
 * the child view under the finger and its adapter position. onInterceptTouchEvent sees every event
 * first. It records the RecyclerView and the child under the touch, then feeds the event to a
 * GestureDetector whose callbacks read that shared state. It never consumes events, so the list
 * still scrolls and handles clicks as usual.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.DiyConstructActivity;

public class GestureTouchListener implements
        RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnGestureListener listener;
    /**
     * Pixels the finger must have moved down from its first touch before a scroll can count as a
     * swipe.
     */
    private int touchSlop = 50;
    /**
     * Pixels a single scroll step must cover, so a slow downward drag does not fire onSwipe.
     */
    private int minScrollStep = 100;
    private long lastScrollTime;

    private View selectedView;
    private RecyclerView recyclerView;

    public GestureTouchListener(Context context, OnGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (selectedView != null && GestureTouchListener.this.listener != null) {
                    GestureTouchListener.this.listener.onSingleTap(selectedView, recyclerView.getChildAdapterPosition(selectedView));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (selectedView != null && GestureTouchListener.this.listener != null) {
                    GestureTouchListener.this.listener.onLongPress(selectedView, recyclerView.getChildAdapterPosition(selectedView));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                lastScrollTime = System.currentTimeMillis();
                // Example: down at y=200 and now at y=260 gives 60 > 50; if this step moved 120 px
                // it is a swipe, but a 60 px step is not.
                if (e2.getY() - e1.getY() > touchSlop && Math.abs(distanceY) > minScrollStep) {
                    long startTs = System.currentTimeMillis();
                    //手指按下的Y坐标
                    float startY = e1.getY();
                    float endY = e2.getY();
                    // Swipes are reported only while the activity's static allowTouchExit flag is
                    // set.
                    if (DiyConstructActivity.allowTouchExit) {
                        listener.onSwipe(selectedView, recyclerView.getChildAdapterPosition(selectedView));
                    }
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        recyclerView = view;
        // Refreshed on every event, so callbacks use the child under the latest touch; over empty
        // space it is null, which the tap and long-press callbacks check.
        selectedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the event with the RecyclerView, so the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnGestureListener {
        void onSwipe(View view, int pos);

        void onSingleTap(View view, int pos);

        void onLongPress(View view, int pos);
    }
}
