/*
 * On every measure pass, fillChildren rebuilds the children from the adapter, offering each
 * position its previous view, and then measures them. onLayout places the children edge to edge
 * and vertically centred, then records maxScrollX. Scrolling moves this view's own scroll offset,
 * clamped to 0 through maxScrollX. Drags call scrollTo directly, while flings run the
 * OverScroller, which computeScroll steps each frame.
 */
package photo.imageditor.beautymaker.collage.grid.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's item views out in one row, left to right, and scrolls them
 * sideways by drag or fling. A tap on an item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The largest scroll offset: content width plus padding minus view width, or 0 when everything
     * fits.
     */
    private int maxScrollX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Item views are asked for again (each gets its old view to reuse) and laid out anew.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Dropping the old views means the next fill has none to offer for reuse.
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new press stops a running fling. Returning true lets the detector see the
                // scroll, fling or tap that follows.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving the finger left gives a positive distanceX, which raises the offset and
                // brings later items into view.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has a negative velocityX but must
                // increase the offset.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Adding scrollX converts the tap into the coordinates the children are laid out
                // in; a tap at x 50 with scroll 200 hits the child covering 250.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index equals the adapter position because fillChildren adds
                        // one child per position, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Views from the old adapter are dropped so none is offered to the new adapter for reuse.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fillChildren();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be at most the list's height, or unbounded when the list's height is
        // unspecified.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed layout width is used exactly; otherwise the child takes its natural width,
            // so the row can be wider than the view.
            int widthSpec = lp != null && lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Unless the height is exact, the list is as tall as its tallest child plus vertical
        // padding, keeping the width super measured.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), tallest + getPaddingTop() + getPaddingBottom());
        }
    }

    /**
     * Takes one view per adapter item, handing each position the view it had before for reuse.
     */
    private void fillChildren() {
        int count = adapter == null ? 0 : adapter.getCount();
        // The old children are saved before removal, so position i can be offered the view it had
        // at index i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centring uses the full height and ignores padding; a height of 100 with a child of
            // 60 gives y 20.
            int y = (height - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        // For example, children totalling 500 px with 10 px padding on each side, in a 300 px
        // view, give 10 + 500 + 10 - 300 = 220.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current offset, since fewer or narrower items can shrink maxScrollX below
        // it.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(maxScrollX, x));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the scroller's position and asks for another frame until the
            // fling ends.
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch of the row goes through the gesture detector once: drags scroll the row,
        // taps pick the item under them.
        boolean handled = gestureDetector.onTouchEvent(ev);
        // The detector's result counts even when no child took the event, so the row keeps
        // receiving the drag and tap events that follow.
        return super.dispatchTouchEvent(ev) || handled;
    }
}
