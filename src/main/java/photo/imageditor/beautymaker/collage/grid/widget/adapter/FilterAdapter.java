/*
 * Shows filter previews in a RecyclerView, taking the item count and each FilterIconItem from the
 * shared FilterManager by position. Icon bitmaps arrive asynchronously through a
 * BitmapCropListener and are applied only if the holder still shows the same position. Every
 * holder ever created is kept in holders so release can recycle their icon bitmaps and then
 * release the FilterManager. One position is selected at a time: a tap notifies the
 * AdapterView.OnItemClickListener and then rebinds the old and new selected rows.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.gpufilters.manager.FilterManager;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Grows with each created holder and is emptied nowhere here; release walks it to recycle
     * every icon.
     */
    private List<FilterViewHolder> holders = new ArrayList<>();
    private Context context;
    private FilterManager filterManager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first filter is drawn as selected before any tap.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    public FilterAdapter(Context context) {
        this.context = context;
        filterManager = FilterManager.getInstance(context);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_view_filter_item, null);
        // Wrap width and full height so each cell fills the height of a horizontal list.
        view.setLayoutParams( new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        FilterViewHolder viewHolder;
        // Low-resolution devices get a 70 dp cell with a centered 55 by 61 dp preview and no name
        // text; other devices use the size68 dimension as cell width.
        if (GridConfig.isLowResDevice()) {
            view.findViewById(R.id.root_layout).setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 70),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.findViewById(R.id.root_layout).setMinimumWidth(DensityUtil.dip2px(context, 70));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 55), DensityUtil.dip2px(context, 61));
            params.gravity = Gravity.CENTER;
            view.findViewById(R.id.filter_item_layout).setLayoutParams(params);

            ((TextView) view.findViewById(R.id.filter_item_name_text)).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.root_layout).setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.size68),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        viewHolder = new FilterViewHolder(view);

        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // Positions map straight to FilterManager entries, so its getRes and getCount must stay
        // consistent.
        final FilterIconItem item = (FilterIconItem) filterManager.getRes(position);

        BitmapCropListener callback = new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap b) {
                // The holder may have been rebound to another position before the bitmap arrived;
                // comparing positions keeps a late icon out of the wrong row, and recycled bitmaps
                // are skipped.
                if(b != null && !b.isRecycled() && viewHolder.getAdapterPosition() == position) {
                    viewHolder.itemImage.setImageBitmap(b);
                }
            }
        };
        item.getAsyncIconBitmap(callback);
        if (item.getIsShowText()) {
            viewHolder.nameText.setText(item.getShowText());
            // On low-resolution devices the name stays hidden even for items that show text,
            // matching the layout built in createFilterViewHolder.
            viewHolder.nameText.setVisibility(GridConfig.isLowResDevice() ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.nameText.setVisibility(View.INVISIBLE);
        }
        // The selected row gets the text colors the layout started with and a visible underline,
        // whatever its position or name; other rows get gray text and no underline.
        if (position == selectedPosition) {
            viewHolder.nameText.setTextColor(viewHolder.defaultTextColors);
            if(position!=0)
            {
                if (!item.getName().contains("S")) {
                    viewHolder.selectedLine.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedLine.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                viewHolder.selectedLine.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.nameText.setTextColor(Color.parseColor("#7F7D7D"));
            viewHolder.selectedLine.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even move the selection.
                if (itemClickListener != null) {
                    // No parent or view is passed, only the position, with 0 as the id.
                    itemClickListener.onItemClick(null, null, position, 0);
                    setSelectedPosition(position);
                    new StringBuilder().append("Filter - ").append(item.getShowText());
                }
            }
        });
    }

    /**
     * Rebinds both rows only when the position changes, which moves the underline and text color.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(previousPosition);
        }
    }

    @Override
    public int getItemCount() {
        return filterManager.getCount();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;
        private ImageView adjustLine;
        private ImageView adjustImage;
        private TextView nameText;
        private ImageView selectedLine;
        private ColorStateList defaultTextColors;

        public FilterViewHolder(View view) {
            super(view);
            this.adjustImage = (ImageView) view.findViewById(R.id.adjust_item_image);
            this.adjustLine = (ImageView) view.findViewById(R.id.adjust_item_line);
            this.itemImage = (ImageView) view.findViewById(R.id.list_item_image);
            this.nameText = (TextView) view.findViewById(R.id.filter_item_name_text);
            this.selectedLine = (ImageView) view.findViewById(R.id.list_item_image_line);
            this.nameText.setTypeface(BeseCollageApplication.appTypeface);
            this.defaultTextColors = this.nameText.getTextColors();
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Recycles the icon bitmap of every holder created so far, then releases the FilterManager.
     */
    public void release() {
        for(FilterViewHolder holder : holders) {
            BitmapUtils.recycleImageView(holder.itemImage);
        }
        if (filterManager != null) {
            filterManager.release();
        }
    }
}
