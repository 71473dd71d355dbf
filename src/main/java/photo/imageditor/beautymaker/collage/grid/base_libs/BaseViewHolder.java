/*
 * Caches child views by id, so findView searches the item's view tree at most once for each id
 * that is found; the cache is also set as the root view's tag.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
        views = new SparseArray<>();
        rootView = itemView;
        rootView.setTag(views);
    }

    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        // A lookup that finds nothing stores null, so that id is searched again on every call.
        if (v == null) {
            v = rootView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    public ImageView findImageView(int viewId) {
        return (ImageView) findView(viewId);
    }

    public TextView findTextView(int viewId) {
        return (TextView) findView(viewId);
    }
}
