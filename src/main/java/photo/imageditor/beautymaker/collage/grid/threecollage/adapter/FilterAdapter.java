/*
 * Lists filter preview thumbnails in a RecyclerView and marks one as selected by showing a frame
 * behind it. onCreateViewHolder and onBindViewHolder simply forward to createView and bindView.
 * The selected index is state shared by all rows. Tapping a thumbnail writes that index, redraws
 * every row so the old frame disappears, and then tells the registered listener which position was
 * tapped.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.threecollage.listener.OnItemClickListener;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.FilterBitmap;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private List<FilterBitmap> items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first filter is framed before any tap or any call to
     * setSelectedPosition.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    public FilterAdapter(Context context, List<FilterBitmap> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createView(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder viewHolder, final int i) {
        bindView(viewHolder, i);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private FrameLayout selectionFrame;

        public FilterViewHolder(View itemView) {
            super(itemView);
            selectionFrame = (FrameLayout) itemView.findViewById(R.id.item_jigsaw_filter_layout);
            image = (ImageView) itemView.findViewById(R.id.item_jigsaw_filter_image);
        }
    }

    public FilterViewHolder createView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_jigsaw_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        return holder;
    }

    public void bindView(FilterViewHolder holder, final int position) {
        FilterBitmap retouchBitmap = items.get(position);
        // Each filter supplies its own frame drawable, and that drawable is the highlight when it
        // is visible.
        holder.selectionFrame.setBackgroundResource(retouchBitmap.getFilterItem().getResId());
        holder.image.setImageBitmap(retouchBitmap.getBitmap());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full refresh is needed because the previously selected row, wherever it is,
                // must be rebound to hide its frame.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        // Only the selected filter shows its frame
        if (selectedPosition == position) {
            holder.selectionFrame.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout, so thumbnails do
            // not shift when the selection moves.
            holder.selectionFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any items exist.
        return items == null ? 0 : items.size();
    }

    public void setSelectedPosition(int position) {
        // Only stores the index. Rows already on screen keep their old frame until the adapter is
        // notified of a change.
        this.selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
