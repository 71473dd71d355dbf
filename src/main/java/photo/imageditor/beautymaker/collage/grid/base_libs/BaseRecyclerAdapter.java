/*
 * Shows header views, then data items, then footer views, and leaves item layouts and binding to
 * subclasses through getLayoutId and bindItem. getItemViewType encodes which section a position
 * falls in. createHolder decodes that type to wrap a stored header or footer View or to inflate an
 * item layout, and bindHolder binds only items, shifting positions by the header count. On grid
 * layouts, headers and footers fill a whole row.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    public Context context;
    public List<T> items = new ArrayList<>();
    public List<View> headerViews = new ArrayList<>();
    public List<View> footerViews = new ArrayList<>();
    /**
     * Span index of the most recently attached holder, written by attachHolder.
     */
    public int spanSize;
    public boolean isNormalItem;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((BaseViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseViewHolder) holder);
    }

    public abstract int getLayoutId(int viewType);

    // Headers get positive view types, footers negative ones, normal items 0
    @Override
    public int getItemViewType(int position) {
        if (!headerViews.isEmpty() && position < headerViews.size()) {
            return position + 1;
        } else if (!footerViews.isEmpty() && position >= headerViews.size() + items.size()) {
            // With 2 headers and 5 items, positions 0 and 1 give types 1 and 2, position 7 (the
            // first footer) gives -1 and position 8 gives -2.
            return -1 - (position - (headerViews.size() + items.size()));
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // With no items, the count is headers plus footers, and footers are added only inside the
        // headerViews null check.
        if (items != null && !items.isEmpty()) {
            return headerViews.size() + items.size() + footerViews.size();
        } else {
            int count = 0;
            if (headerViews != null) {
                count += headerViews.size();
                if (footerViews != null) count += footerViews.size();
            }
            return count;
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Header type n wraps headerViews index n-1 and footer type -n wraps footerViews index
        // n-1, so these holders reuse the stored View objects rather than inflating new ones.
        if (!headerViews.isEmpty() && viewType > 0) {
            return new BaseViewHolder(headerViews.get(viewType - 1));
        } else if (!footerViews.isEmpty() && viewType <= -1) {
            return new BaseViewHolder(footerViews.get(-viewType - 1));
        }
        // Inflated against parent for its layout params but not attached, since RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != 0) return;
        bindItem(holder, position - headerViews.size());
        // The click handler is installed at bind time, so a listener added later reaches a holder
        // only after that holder is bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so the index reflects moves made
                    // after binding.
                    listener.onItemClick(holder.getAdapterPosition() - headerViews.size());
                }
            });
        }
    }

    public void releaseHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public abstract void bindItem(BaseViewHolder holder, int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Header and footer rows take the span given by getSpanCount(); items take a
            // single span.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) != 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void attachHolder(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) return;
        // isNormalItem and spanSize are shared fields, so each attach overwrites the values left
        // by the previous holder.
        isNormalItem = getItemViewType(holder.getLayoutPosition()) == 0;

        if (lp instanceof GridLayoutManager.LayoutParams) {
            spanSize = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            spanSize = p.getSpanIndex();
            // Headers and footers span all columns in a staggered grid, matching the span lookup
            // used for GridLayoutManager.
            p.setFullSpan(!isNormalItem);
        }
    }

    public void addItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
