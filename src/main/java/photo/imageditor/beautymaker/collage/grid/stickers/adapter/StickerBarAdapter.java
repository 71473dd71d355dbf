/*
 * Shows a list of StickerBitmapLoader items as icons and reports a tapped item to two optional
 * listeners, first the click listener and then the select listener. Online items get their icon
 * from Glide using getIconFileName with full disk caching; the rest show the bitmap from
 * getIconBitmap.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;

public class StickerBarAdapter extends RecyclerView.Adapter<StickerBarAdapter.StickerBarViewHolder> {

    private final List<StickerBitmapLoader> stickerList;
    private final Context context;
    private OnStickerSelectListener onSelectListener;
    private OnStickerClickListener onItemClickListener;

    public StickerBarAdapter(Context context, List<StickerBitmapLoader> stickers) {
        // Holds the application context, so the adapter does not keep the hosting activity alive;
        // inflation and Glide loads both use it.
        this.context = context.getApplicationContext();
        // The list is stored as given, not copied, so the caller's changes appear once it notifies
        // the adapter.
        this.stickerList = stickers;
    }

    @Override
    public StickerBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cs_sticker_bar_sticker_item, parent, false);
        return new StickerBarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerBarViewHolder holder, int position) {
        holder.bind(stickerList, position);
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    /**
     * 设置监听
     */
    public void setOnSelectListener(OnStickerSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnItemClickListener(OnStickerClickListener listener) {
        onItemClickListener = listener;
    }

    class StickerBarViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        StickerBarViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the item's current position, which stays correct
                    // after inserts or removals that have not been rebound yet.
                    StickerBitmapLoader s = stickerList.get(getAdapterPosition());
                    // Both listeners receive the same item, the click listener first. Either may
                    // be unset.
                    if (onItemClickListener != null) {
                        onItemClickListener.onStickerClick(s);
                    }
                    if (onSelectListener != null) {
                        onSelectListener.onStickerSelect(s);
                    }
                }
            });
        }

        public void bind(List<StickerBitmapLoader> list, int position) {
            StickerBitmapLoader s = list.get(position);
            // isOnline picks the icon source: an online item is loaded by Glide with original and
            // resized data cached on disk, and an offline item has its bitmap set directly.
            if (s.isOnline()) {
                Glide.with(context)
                        .load(s.getIconFileName())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(iconView);
            } else {
                iconView.setImageBitmap(s.getIconBitmap());
            }
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerInfo stickerInfo);
    }

    public interface OnStickerSelectListener {
        void onStickerSelect(StickerInfo stickerInfo);
    }
}
