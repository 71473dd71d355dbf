package photo.imageditor.beautymaker.collage.grid.widget.frame;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of the frame panel: a horizontal list of the free frames (listType 0) or the locked
 * ones (any other listType), with clickPos marked as selected.
 */
public class FramerRec extends RecyclerView {
    private FrameAdapter adapter;

    public FramerRec(Context context, int clickPos, int listType) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FrameAdapter(context, clickPos, listType);
        setAdapter(adapter);
    }

    /**
     * Rows pick the listener up when they are bound, so this comes before the page is shown.
     */
    public void setClickpos(FrameAdapter.FrameSelectListener listener) {
        adapter.setListener(listener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds every row again, e.g. after a frame was unlocked or downloaded.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
