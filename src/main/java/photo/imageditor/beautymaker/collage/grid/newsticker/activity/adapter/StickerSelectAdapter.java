/*
 * Shows the stickers of one BrushType as a grid of icons with selected marks. The mark state is
 * kept in StickerPicBrush.getBrushSelections() as one boolean array per category index. setSticker
 * chooses the type and its StickerCategoryList, caching the list on the type when it is not empty.
 * Each bind loads the online icon and the mark state for that position. Clicks hand the mark view
 * and its visibility to the ItemClickListener, which can call toggleSelection to flip the flag and
 * the mark together.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicBrush;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.StickerCategoryList;

public class StickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener listener;
    private Context context;
    private List<StickerHolder> holders = new ArrayList<>();

    private BrushType type;
    private StickerCategoryList stickerAssets;
    /**
     * Category index used to pick the flag array when binding; setSticker and toggleSelection both
     * change it.
     */
    private int currentIndex;
    private int mode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public StickerSelectAdapter(Context context, BrushType type, int csetPosition, int mode) {
        this.context = context;
        this.type = type;
        this.mode = mode;
        currentIndex = csetPosition;
        // Builds or fetches the list now, so the grid has data before getItemCount is first
        // called.
        setSticker(currentIndex, type);

    }

    public StickerHolder createHolder(ViewGroup parent, int viewType) {
        // Mode 4 inflates the _four item layout; any other mode inflates the _three one.
        if (mode == 4) {
            return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.activity_layout_grid_item_four, parent, false));
        } else {
            return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.activity_layout_grid_item_three, parent, false));

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final StickerHolder holder = (StickerHolder) viewHolder;
        try {
            // Any failure, such as a null loader, is caught and leaves the view's previous bitmap
            // in place.
            StickerBitmapLoader loader = (StickerBitmapLoader) stickerAssets.getRes(position);
            holder.icon.setImageBitmap(loader.getOnlineIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position and the mark's current visibility go to the listener, which
                // must be set before any click.
                listener.onItemClick(holder.selectedMark, holder.selectedMark.getVisibility(), position);
            }
        });
        TouchEffects.setBounceAnimation(holder.icon, context);
        try {
            // If the flag array for currentIndex is missing or too short, the exception is caught
            // and the mark keeps its recycled visibility.
            if (StickerPicBrush.getBrushSelections().get(currentIndex)[position]) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return stickerAssets.getCount();
    }

    /**
     * Flips the flag at (index, position) and sets the view to match its new value, with a cleared
     * mark set to GONE. Negative indexes are ignored.
     */
    public void toggleSelection(int index, int position, View view) {
        if (index >= 0) {
            if (StickerPicBrush.getBrushSelections().get(index)[position]) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            StickerPicBrush.getBrushSelections().get(index)[position] = !StickerPicBrush.getBrushSelections().get(index)[position];
            currentIndex = index;
        }
    }

    /**
     * A negative index changes nothing. Otherwise the type's cached list is reused, or a new one
     * is built and cached on the type if it has any items, so an empty category is built again on
     * each call.
     */
    public void setSticker(int index, BrushType type) {
        if (index >= 0) {
            this.type = type;
            if (currentIndex != index) {
                currentIndex = index;
            }
            if (type.getStickerAssetsManager() == null) {
                stickerAssets = new StickerCategoryList(context, type);
                if (stickerAssets.getCount() != 0) {
                    type.setStickerAssetsManager(stickerAssets);
                }
            } else {
                stickerAssets = type.getStickerAssetsManager();
            }
        }
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        private ImageView icon, selectedMark, deleteMark;

        public StickerHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            selectedMark = (ImageView) itemView.findViewById(R.id.item_selected);
            deleteMark = (ImageView) itemView.findViewById(R.id.item_delete);
            // TATOO items get the item_bc background. The type is read when the holder is created,
            // so holders made before setSticker changes the type keep the earlier choice.
            if (type == BrushType.TATOO)
                icon.setBackgroundResource((R.drawable.item_bc));

        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int state, int position);
    }


    /**
     * Returns the list from the latest setSticker call, or null if none was built.
     */
    public StickerCategoryList getStickerAssets() {
        if (stickerAssets != null) {
            return stickerAssets;
        } else {
            return null;
        }
    }
}
