/*
 * Shows a sticker pack's thumbnails in a grid, one item per sticker up to the pack's count. Each
 * thumbnail is loaded by Glide from a URL built from the pack's thumbs prefix and the item's
 * 1-based index.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class StickerDetailAdapter extends RecyclerView.Adapter<StickerDetailAdapter.StickerDetailViewHolder> {

    private Context context;
    private StickerPack group;

    public StickerDetailAdapter(Context context, StickerPack group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public StickerDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.cs_layout_sticker_store_detail_item, parent, false);
        return new StickerDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerDetailViewHolder holder, int position) {
        holder.loadThumbnail();
    }

    @Override
    public int getItemCount() {
        // The item count comes from the pack, not from a list, so it has to match the number of
        // thumbnail files available under the prefix.
        return group.getCount();
    }

    class StickerDetailViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        StickerDetailViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }

        public void loadThumbnail() {
            // The index is 1-based: with a prefix "T", position 0 loads "T1.png" and position 2
            // loads "T3.png".
            String url = group.getThumbs() + (getAdapterPosition() + 1) + ".png";
            Glide.with(context)
                    .load(url)
                    .into(iconView);
        }
    }
}
