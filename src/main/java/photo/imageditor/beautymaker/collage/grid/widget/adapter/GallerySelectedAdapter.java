/*
 * Shows the currently selected gallery images as a strip of thumbnails, each loaded from its Uri
 * by Glide at a fixed square size, with a delete icon on top. Tapping delete disables that icon
 * and reports the position through an AdapterView.OnItemClickListener, with parent and view passed
 * as null and id as 0. Every holder created is remembered so recycleBitmaps can clear their image
 * views later. The Uri list is shared with the caller, who edits it and then calls onItemInserted
 * or removeItemAt.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.anim.EventTracker;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.view.image.IgnoreRecycleImageView;

public class GallerySelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means not yet computed; it is set once to 65dp in pixels, on the first holder creation
     * for low-res devices or on the first bind otherwise, and then used both for the item frame
     * and for the Glide size.
     */
    int selectedSize = -1;
    private Context context;
    private EventTracker bitmapCache;
    private List<Uri> imageUris;
    /**
     * Grows by one per created holder and is never trimmed, so it covers every holder RecyclerView
     * has made, on screen or not.
     */
    private List<GallerySelectedViewHolder> holders;
    private AdapterView.OnItemClickListener itemClickListener;

    public GallerySelectedAdapter(Context context, List<Uri> imageUris) {
        this.context = context;
        this.bitmapCache = EventTracker.getInstance();
        this.holders = new ArrayList<>();
        this.imageUris = imageUris;
    }

    public GallerySelectedAdapter.GallerySelectedViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_gallery_selected_item, null);
        // Wrap width and full height stand in for the params lost by inflating with a null parent.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Low-res devices get a smaller fixed geometry: a 70dp-wide root, a 65dp square item frame
        // pinned right and centred vertically, and a 55dp image inside it.
        if (GridConfig.isLowResDevice()) {
            View view_root_layout = view.findViewById(R.id.root_layout);
            view_root_layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));
            view_root_layout.setMinimumWidth(DensityUtil.dip2px(context, 70.0F));
            if (this.selectedSize == -1) {
                this.selectedSize = DensityUtil.dip2px(context, 65.0F);
            }
            int imageSize = DensityUtil.dip2px(context, 55.0F);

            View view_item_layout = view.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selectedSize, selectedSize);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            view_item_layout.setLayoutParams(params);

            View view_im = view.findViewById(R.id.bg_icon_image);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view_im.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            view_im.setLayoutParams(layoutParams);

        }
        GallerySelectedAdapter.GallerySelectedViewHolder holder = new GallerySelectedAdapter.GallerySelectedViewHolder(view);
        this.holders.add(holder);
        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final GallerySelectedViewHolder holder = (GallerySelectedAdapter.GallerySelectedViewHolder) viewHolder;
        // A null Uri is skipped, so that row keeps whatever image and delete handler its holder
        // had from an earlier bind.
        if (imageUris.get(position) != null) {
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Disabling the icon at once stops a second tap from reporting the same
                    // position again; setOnClickListener on the next bind makes it clickable
                    // again.
                    holder.deleteImage.setClickable(false);
                    if (GallerySelectedAdapter.this.itemClickListener != null) {
                        // The position is the one captured at bind time; removeItemAt rebinds the
                        // rows after a removal so their captured positions stay current.
                        GallerySelectedAdapter.this.itemClickListener.onItemClick(null, null, position, 0L);
                    }
                }
            });

            if (this.selectedSize == -1) {
                this.selectedSize = DensityUtil.dip2px(context, 65.0F);
            }
            // override makes Glide size the image to selectedSize by selectedSize pixels instead
            // of the full source size.
            RequestBuilder<Drawable> imageRequest = Glide.with(context).load(imageUris.get(position)).override(this.selectedSize, this.selectedSize);
            imageRequest.into(holder.bgIconImage);
        }
    }

    public int getItemCount() {
        return imageUris.size();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void recycleBitmaps() {
        Iterator iterator = this.holders.iterator();

        while (iterator.hasNext()) {
            GallerySelectedViewHolder holder = (GallerySelectedViewHolder) iterator.next();
            // Clears both image views of every holder ever created, including holders currently
            // off screen.
            BitmapUtils.recycleImageView(holder.bgIconImage);
            BitmapUtils.recycleImageView(holder.deleteImage);
        }

    }

    public void onItemInserted(int postion) {
        // Only the new row is announced, so rows after it keep their bind-time positions until
        // they are rebound.
        notifyItemInserted(postion);
    }

    public void removeItemAt(int postion) {
        int oldSize = imageUris.size();
        // oldSize is read before notifyItemRemoved(postion) is called and is then passed to
        // notifyItemRangeChanged with the same position, so the rows after it rebind their positions.
        notifyItemRemoved(postion);
        notifyItemRangeChanged(postion, oldSize);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public class GallerySelectedViewHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView bgIconImage;
        private ImageView deleteImage;

        public GallerySelectedViewHolder(View view) {
            super(view);
            bgIconImage = (IgnoreRecycleImageView) view.findViewById(R.id.bg_icon_image);
            deleteImage = (ImageView) view.findViewById(R.id.item_delete);
        }
    }
}
