/*
 * Shows a list of drawable resource ids as small thumbnails loaded with Glide, and marks one
 * selected position with a bottom indicator. setSelectedPosition moves the mark and refreshes only
 * the old and new rows. Clicks report the holder's current adapter position to a
 * ThumbClickListener, which has to be set before rows are bound.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.XCRoundRectImageView;

public class ImageThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ThumbClickListener listener;
    private List<Integer> imageIds;
    /**
     * Thumbnail size in pixels; -1 means it has not been computed yet, and the first bind sets
     * both sides to 30 dp.
     */
    int thumbWidth = -1;
    int thumbHeight;
    private Context context;
    /**
     * Starts at 0, so the first row shows the mark until another position is chosen.
     */
    private int selectedPosition;
    private int previousPosition = 0;
    /**
     * Returned as the view type for every row, so all rows share one holder layout.
     */
    private int itemViewType = 1;
    private int fallbackType = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public ImageThumbAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.imageIds = list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        // Choosing the position that is already selected does nothing. Otherwise both rows are
        // rebound so the old mark hides and the new one shows; e.g. moving from 2 to 5 refreshes
        // rows 2 and 5.
        if (pos != selectedPosition) {
            previousPosition = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(previousPosition);
            notifyItemChanged(pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    public ThumbHolder createHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.activity_item_recesl, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Falls back to RecyclerView's default id.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        ThumbHolder holder = (ThumbHolder) viewHolder;
        if (thumbWidth == -1) {
            thumbWidth = DensityUtil.dpToPx(context, 30f);
            thumbHeight = DensityUtil.dpToPx(context, 30f);
        }
        if (position == selectedPosition) {
            holder.bottomImage.setVisibility(View.VISIBLE);
        } else {
            holder.bottomImage.setVisibility(View.GONE);
        }
        // If Glide runs out of memory, the code asks the VM to collect garbage and retries once
        // with a placeholder and no animation; a second OutOfMemoryError is not caught.
        try {
            Glide.with(context).load(imageIds.get(position)).override(thumbWidth, thumbHeight).into(holder.image);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
            e.printStackTrace();
            Glide.with(context).load(imageIds.get(position)).placeholder(R.drawable.btn_add_selector).dontAnimate().override(thumbWidth, thumbHeight).into(holder.image);
        }
        // The click handler is attached only when a listener is already set at bind time; rows
        // bound earlier get no handler until they are rebound.
        if (listener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses getAdapterPosition instead of the bound position, so a row that moved
                    // after binding still reports its current index.
                    listener.onSelected(holder.getAdapterPosition());
                }
            });
    }


    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView image;
        ImageView bottomImage;

        public ThumbHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.showimg);
            bottomImage = itemView.findViewById(R.id.bottomshow);
        }
    }

    public void setListener(ThumbClickListener listener) {
        this.listener = listener;
    }

    public interface ThumbClickListener {
        public void onSelected(int position);
    }
}
