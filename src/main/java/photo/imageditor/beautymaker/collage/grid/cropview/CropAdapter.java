/*
 * Shows the crop ratio choices from CropRepository as a list of thumbnails and reports each tap to
 * an OnCropItemSelectedListener. Each thumbnail's width comes from the item's size and its height
 * from a fixed 60, both scaled by the application's unit size, and Glide loads the icon at exactly
 * that size. In single-select mode no cell starts selected, and the chosen cell is drawn at full
 * opacity while the others are faded. Otherwise the first cell starts selected and the chosen cell
 * shows its selected icon.
 */
package photo.imageditor.beautymaker.collage.grid.cropview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.listener.OnCropItemSelectedListener;

public class CropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Multiplier from the sizes stored in CropItem to pixels, read once when the adapter is built.
     */
    float scale = BeseCollageApplication.unitSize;
    private Context context;
    private ArrayList<CropItem> items;
    private int selectedPosition = 0;
    private OnCropItemSelectedListener listener;
    private boolean singleSelect;

    public CropAdapter(Context context, boolean singleSelect) {
        this.context = context;
        this.singleSelect = singleSelect;
        // -1 matches no position, so in single-select mode every thumbnail starts faded until the
        // user taps one.
        if (singleSelect)
            selectedPosition = -1;
        // The repository returns its alternate list for single-select and its main list otherwise;
        // both lists hold the same CropItem objects.
        items = CropRepository.getInstance(context).getItems(singleSelect);
    }

    public CropViewHolder onCreateCropViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_new_view_crop, null, true);
        return new CropViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CropViewHolder cropViewHolder = (CropViewHolder) holder;
        final CropItem item = items.get(position);

        ViewGroup.LayoutParams layoutParams = cropViewHolder.thumbnail.getLayoutParams();
        // For example, the 1:1 item has size 44, so with a unit size of 2 its thumbnail is 88 by
        // 120 pixels.
        layoutParams.width = (int) (scale * item.getSize());
        layoutParams.height = (int) (scale * 60);

        // Single-select marks the choice by opacity, 1 for the selected cell and 0.2 for the rest,
        // and always loads the plain icon.
        if (singleSelect) {
            if (position == selectedPosition)
                cropViewHolder.thumbnail.setAlpha(1f);
            else
                cropViewHolder.thumbnail.setAlpha(0.2f);
            Glide.with(context)
                    .load(item.getIconRes())
                    .override(layoutParams.width, layoutParams.height)
                    .into(cropViewHolder.thumbnail);
        } else {

            // Without single-select, the choice is marked by loading the item's selected icon
            // instead.
            if (position == selectedPosition) {
                Glide.with(context)
                        .load(item.getSelectedIconRes())
                        .override(layoutParams.width, layoutParams.height)
                        .into(cropViewHolder.thumbnail);
            } else {
                Glide.with(context)
                        .load(item.getIconRes())
                        .override(layoutParams.width, layoutParams.height)
                        .into(cropViewHolder.thumbnail);
            }
        }

        // Click handlers are attached only if a listener was set before this bind; the listener
        // hears about the item before the highlight moves.
        if (listener != null)
            cropViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCropItemSelected(item);
                    selectPosition(position);
                }
            });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCropViewHolder(parent, viewType);
    }

    public void setListener(OnCropItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A repeated tap on the selected cell does nothing; otherwise both the old and the new cell
     * are rebound so their look is redrawn.
     */
    private void selectPosition(int position) {
        if (selectedPosition != position) {
            int prePosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(prePosition);
            notifyItemChanged(selectedPosition);
        }
    }

    class CropViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public CropViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.cropiv);
        }
    }
}
