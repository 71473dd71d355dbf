/*
 * Lists downloadable sticker packs. Each row shows the pack's name and image, plus a status icon
 * and a button that read Apply when the pack's archive is complete and unpacked and Download
 * otherwise. A tap on the row or on its button opens HotStickerRMActivity for that pack, passing
 * the pack and its name and count as extras; the download or apply happens there. The list is held
 * by reference, so rows show packs the caller adds or removes once it notifies the adapter.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.CopyOnWriteArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.HotStickerRMActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerFileUtils;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class StickerStoreAdapter extends RecyclerView.Adapter<StickerStoreAdapter.StickerStoreViewHolder> {

    private Context context;
    /**
     * A CopyOnWriteArrayList lets another thread change the list while this adapter reads it, with
     * no ConcurrentModificationException, because each read works on a snapshot.
     */
    private CopyOnWriteArrayList<StickerPack> stickers;

    public StickerStoreAdapter(Context context, CopyOnWriteArrayList<StickerPack> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public StickerStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.cs_layout_sticker_store_item, parent, false);
        return new StickerStoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerStoreViewHolder holder, int position) {
        // bind uses the position only for the log line in the downloaded branch.
        holder.bind(stickers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    class StickerStoreViewHolder extends RecyclerView.ViewHolder {
        final ImageView bannerView;
        final Button downloadButton;
        ImageView iv_image_down;
        TextView tv_title_store;
        TextView tv_image_down;

        StickerStoreViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView) itemView.findViewById(R.id.banner);
            downloadButton = (Button) itemView.findViewById(R.id.download);
            iv_image_down = itemView.findViewById(R.id.iv_image_down);
            tv_title_store = itemView.findViewById(R.id.tv_title_store);
            tv_image_down = itemView.findViewById(R.id.tv_image_down);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open detail
                    int pos = getAdapterPosition();
                    // The position is NO_POSITION while the row is being removed or before layout,
                    // and it can run past the end if the list shrank before the adapter was
                    // notified. Either case ignores the tap.
                    if (pos == RecyclerView.NO_POSITION || pos >= stickers.size()) {
                        return;
                    }
                    Intent intent = new Intent(context, HotStickerRMActivity.class);
                    StickerPack group = stickers.get(pos);
                    // The pack goes in as a Serializable under GROUP. Name and count travel
                    // separately because the detail screen reads NAME and COUNT and writes them
                    // over the pack's own fields.
                    intent.putExtra("GROUP", group);
                    intent.putExtra("NAME", group.getName());
                    intent.putExtra("COUNT", group.getCount());
                    context.startActivity(intent);
                }
            });
            // Same action as a tap on the row; the button does not start a download by itself.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open detail
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION || pos >= stickers.size()) {
                        return;
                    }
                    Intent intent = new Intent(context, HotStickerRMActivity.class);
                    StickerPack group = stickers.get(pos);
                    intent.putExtra("GROUP", group);
                    intent.putExtra("NAME", group.getName());
                    intent.putExtra("COUNT", group.getCount());
                    context.startActivity(intent);
                }
            });
        }

        public void bind(StickerPack group, int position) {
            tv_title_store.setText(group.getName());
            // The row shows getImage, while the detail screen shows getBanner.
            Glide.with(context)
                    .load(group.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.img_sticker_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop())
                    .into(bannerView);

            // Rows are recycled, so each branch sets the text, colors, background and icon again.
            // A pack counts as downloaded only when its archive is both complete and unpacked.
            if (StickerFileUtils.isZipComplete(group) && StickerFileUtils.isUnzipped(group)) {
                Log.e("===是否下载--", position + "===" + group.getName());
                downloadButton.setText("Apply");
                iv_image_down.setImageResource(R.drawable.sticker_wancheng);
                downloadButton.setTextColor(context.getResources().getColor(R.color.text_xz_color));
                downloadButton.setBackgroundResource(R.drawable.btn_downloaded);
                iv_image_down.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setText("Download");
                tv_image_down.setVisibility(View.GONE);
                iv_image_down.setVisibility(View.VISIBLE);
                iv_image_down.setImageResource(R.drawable.sticker_down);
                downloadButton.setTextColor(context.getResources().getColor(android.R.color.white));
                downloadButton.setBackgroundResource(R.drawable.btn_download);
            }
        }
    }
}
