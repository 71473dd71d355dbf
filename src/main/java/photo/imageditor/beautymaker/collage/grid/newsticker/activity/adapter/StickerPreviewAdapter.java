/*
 * Shows the stickers of one StickerPack as a grid of icons, each with a selected mark. The mark's
 * state lives in the flag arrays from StickerPicUtils.getSelectionFlags(), indexed first by pack
 * index and then by sticker position. setSticker picks the pack and its StickerTypeList, which is
 * cached on the pack unless it is empty or the pack is HISTORY; binding reads icons and flags from
 * these. A click passes the mark view and its visibility to the PreviewClickListener, which can
 * call toggleSelection to flip both the flag and the mark.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.debug.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.StickerTypeList;

public class StickerPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PreviewClickListener listener;
    private Context context;
    private List<PreviewHolder> holders = new ArrayList<>();

    private StickerPack type;
    private StickerTypeList stickerAssets;
    /**
     * Index into the selection flag list for the pack shown; setSticker and toggleSelection both
     * update it.
     */
    private int currentIndex;
    private int mode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public StickerPreviewAdapter(Context context, StickerPack type, int csetPosition, int mode) {
        this.context = context;
        this.type = type;
        this.mode = mode;
        currentIndex = csetPosition;
        // Loads the sticker list now, so the adapter has a data source before getItemCount is
        // first called.
        setSticker(currentIndex, type);

    }

    public PreviewHolder createHolder(ViewGroup parent, int viewType) {
        // Mode 4 inflates the _four item layout; any other mode inflates the _three one.
        if (mode == 4) {
            return new PreviewHolder(LayoutInflater.from(context).inflate(R.layout.activity_layout_grid_item_four, parent, false));
        } else {
            return new PreviewHolder(LayoutInflater.from(context).inflate(R.layout.activity_layout_grid_item_three, parent, false));

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PreviewHolder holder = (PreviewHolder) viewHolder;
        StickerBitmapLoader loader = (StickerBitmapLoader) stickerAssets.getRes(position);
        try {
            Bitmap bitmap;
            // HISTORY items use the sampled icon and every other pack uses the online icon. If
            // loading fails, the view keeps its previous bitmap for this bind.
            if (type == StickerPack.HISTORY) {
                bitmap = loader.getSampledIcon();
            } else {
                bitmap = loader.getOnlineIcon();
            }
            holder.icon.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the mark view and its current visibility so the listener can decide the
                // toggle; the listener must be set before any click.
                listener.onItemClick(holder.selectedMark, holder.selectedMark.getVisibility(), position);
            }
        });
        TouchEffects.setBounceAnimation(holder.icon, context);
        try {
            // Flags are looked up by pack index, then by position. If the lookup throws, e.g. when
            // there is no array for this index, the mark keeps the visibility the recycled view
            // already had.
            if (StickerPicUtils.getSelectionFlags().get(currentIndex)[position]) {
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
     * Flips the stored flag and shows or hides view to match its new value; e.g. a false flag
     * becomes true and view turns VISIBLE. A negative index does nothing.
     */
    public void toggleSelection(int index, int position, View view) {
        DebugLog.log(" " + index + " " + position);
        if (index >= 0) {
            if (StickerPicUtils.getSelectionFlags().get(index)[position]) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            StickerPicUtils.getSelectionFlags().get(index)[position] = !StickerPicUtils.getSelectionFlags().get(index)[position];
            currentIndex = index;
        }
    }

    /**
     * A negative index changes nothing. Otherwise the list cached on the pack is reused, or a new
     * one is built and cached unless it is empty or the pack is HISTORY, so this code builds the
     * HISTORY list again on each call.
     */
    public void setSticker(int index, StickerPack type) {
        if (index >= 0) {
            this.type = type;
            if (currentIndex != index) {
                currentIndex = index;
            }
            if (type.getStickerAssetsManager() == null) {
                stickerAssets = new StickerTypeList(context, type);
                if (stickerAssets.getCount() != 0 && !type.equals(StickerPack.HISTORY)) {
                    type.setStickerAssetsManager(stickerAssets);
                }
            } else {
                stickerAssets = type.getStickerAssetsManager();
            }
        }
    }

    class PreviewHolder extends RecyclerView.ViewHolder {
        private ImageView icon, selectedMark, deleteMark;

        public PreviewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            selectedMark = (ImageView) itemView.findViewById(R.id.item_selected);
            deleteMark = (ImageView) itemView.findViewById(R.id.item_delete);
        }
    }

    public void setListener(PreviewClickListener listener) {
        this.listener = listener;
    }

    public interface PreviewClickListener {
        public void onItemClick(View view, int state, int position);
    }


    /**
     * Returns the list from the latest setSticker call, or null if none was built.
     */
    public StickerTypeList getStickerAssets() {
        if (stickerAssets != null) {
            return stickerAssets;
        } else {
            return null;
        }
    }
}
