/*
 * Subclasses override only the hooks they need. onScrolled maps the sign of dy, and
 * onScrollStateChanged maps two of the three scroll states.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a list's scroll events into up, down, idle and drag hooks. All hooks default to no-ops.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Negative dy means the content moved toward its start and positive toward its end; a dy
        // of 0, as in a purely horizontal scroll, calls neither hook.
        if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // SCROLL_STATE_SETTLING, the fling after a drag, calls no hook.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onScrollDrag();
        }
    }

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }

    public void onScrollIdle() {
    }

    public void onScrollDrag() {
    }
}
