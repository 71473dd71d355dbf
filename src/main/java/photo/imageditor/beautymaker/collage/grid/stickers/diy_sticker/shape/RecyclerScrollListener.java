/*
 * Maps each scroll of a RecyclerView to one of four hooks, with the top and bottom edges taking
 * priority over direction; subclasses override only the hooks they need.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // When the list cannot move either way, only onScrollTop fires.
        if (!recyclerView.canScrollVertically(-1)) {
            onScrollTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrollBottom();
        } else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    public void onScrollUp() {

    }

    public void onScrollDown() {

    }

    public void onScrollTop() {

    }

    public void onScrollBottom() {

    }

}
