/*
 * Binds gallery thumbnails from a media Cursor into a list view, each cell a square a quarter of
 * the screen wide. newView inflates a cell, attaches a GalleryViewHolder as its tag and records
 * it, and bindView reads the image or video Uri from the cursor row, loads it with Glide and shows
 * the selected overlay when the gallery activity counts the Uri as selected. Failed loads add
 * their Uri to the static loadedUris list shared by all instances. A list of picked MediaItem
 * entries is kept apart from the cursor; when the options allow only one image or video, adding an
 * item first empties that list. releaseViews recycles every thumbnail created so far.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.XZGalleryPicActivity;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.anim.EventTracker;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaItem;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaOptions;
import photo.imageditor.beautymaker.collage.grid.mediapicker.util.MediaUriUtil;
import photo.imageditor.beautymaker.collage.grid.mediapicker.widget.PickerImageView;
import photo.imageditor.beautymaker.collage.grid.widget.MyPickerImageView;

public class GalleryCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * Picked items; replaced, not copied, when a list is passed to the constructor or setItems.
     */
    private List<MediaItem> items = new ArrayList<>();
    private RelativeLayout.LayoutParams thumbParams;
    private AbsListView.LayoutParams itemParams;
    private EventTracker imageManager;

    /**
     * Starts at 0 and changes only through setThumbnailSize.
     */
    private int thumbnailSize = 0;
    private int displayMode = 0;

    private int pickType;
    private MediaOptions options;
    private List<PickerImageView> boundViews = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Static, so it lists failed Uris across every instance and survives the adapter.
     */
    public static ArrayList<Uri> loadedUris = new ArrayList<>();
    /**
     * Set to the cell width in the constructor; while it is -1, bindView loads no thumbnail.
     */
    public int columnWidth = -1;
    private List<GalleryViewHolder> viewHolders;

    public GalleryCursorAdapter(Context context, Cursor c, int flags, int pickType, MediaOptions options) {
        this(context, c, flags, null, pickType, options);
    }

    public GalleryCursorAdapter(Context context, Cursor c, int flags, List<MediaItem> items, int pickType, MediaOptions options) {
        super(context, c, flags);
        if (items != null) {
            this.items = items;
        }
        this.pickType = pickType;
        this.options = options;

        // Integer division truncates: a 1080 px wide screen gives 270 px square cells.
        int itemSize = DensityUtil.getScreenWidth(context)/4;
        thumbParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        columnWidth = itemSize;
        itemParams = new AbsListView.LayoutParams(itemSize, itemSize);

        imageManager = EventTracker.getInstance();

        viewHolders = new ArrayList<>();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final GalleryViewHolder holder = (GalleryViewHolder) view.getTag();
        final Uri currentUri;
        // pickType 1 reads an image Uri, any other value a video Uri.
        if(pickType == 1){
            currentUri = MediaUriUtil.getImageUri(cursor);
        }
        else{
            currentUri = MediaUriUtil.getVideoUri(cursor);
        }
        if (columnWidth != -1) {
            // On the main thread the decode is limited to columnWidth by columnWidth; the other
            // path loads without a size limit.
            if (com.bumptech.glide.util.Util.isOnMainThread()) {
                Glide.with(context).load(currentUri).placeholder(R.drawable.shape_gallery_default).error(R.mipmap.img_pic_fail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The Uri is added only once here, while the branch below adds it
                                // again on every failure.
                                if (!loadedUris.contains(currentUri)) {
                                    loadedUris.add(currentUri);
                                }
                                // Returning false lets Glide still show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .optionalCenterInside().override(columnWidth, columnWidth).into(holder.thumbnail);
            } else {
                Glide.with(context).load(currentUri).placeholder(R.drawable.shape_gallery_default).error(R.mipmap.img_pic_fail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loadedUris.add(currentUri);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .optionalCenterInside().into(holder.thumbnail);
            }
        }


        // The block below sets the visibility again in every case, so the overlay always ends up
        // following the selection count.
        if (XZGalleryPicActivity.isSingleSelectMode()) {
            holder.selectedLayer.setVisibility(View.GONE);
        }
        if (XZGalleryPicActivity.countSelected(currentUri) == 0) {
            holder.selectedLayer.setVisibility(View.GONE);
        } else {
            holder.selectedLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        GalleryViewHolder holder = new GalleryViewHolder();
        View view = View.inflate(context, R.layout.activity_item_gallery_media, null);
        // Padding is in raw pixels, not dp.
        view.setPadding(4, 4, 4, 4);
        holder.thumbnail = (MyPickerImageView) view.findViewById(R.id.thumbnail);
        holder.selectedLayer = (FrameLayout) view.findViewById(R.id.layout_selected);
        holder.container = (RelativeLayout) view.findViewById(R.id.container);

        // One params object is shared by the thumbnail and the overlay so both fill the cell.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.thumbnail.setLayoutParams(layoutParams);
        holder.selectedLayer.setLayoutParams(layoutParams);
        view.setLayoutParams(itemParams);
        view.setTag(holder);
        // Every created holder is recorded so releaseViews can reach thumbnails that are no longer
        // on screen.
        viewHolders.add(holder);
        return view;
    }

    public void addItem(MediaItem item) {
        // In single-select mode the existing pick is dropped first, so the new item replaces it;
        // duplicates are then skipped by equality.
        clearIfDisallowed();
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    /**
     * Returns true only when the list was emptied; pickType 1 checks images, 2 checks videos, and
     * other types are never emptied.
     */
    private boolean clearIfDisallowed() {
        switch (pickType) {
            case 1:
                if (!options.canSelectMultipleImages()) {
                    items.clear();
                    return true;
                }
                break;
            case 2:
                if (!options.canSelectMultipleVideos()) {
                    items.clear();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setThumbnailSize(int thumbnailSize) {
        // Rebinds only when the size actually changes; the first call with 0 does nothing because
        // the field starts at 0.
        if (thumbnailSize != this.thumbnailSize) {
            this.thumbnailSize = thumbnailSize;
            thumbParams.height = thumbnailSize;
            thumbParams.width = thumbnailSize;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // The scrap view is expected to contain a PickerImageView with the thumbnail id.
        PickerImageView imageView = (PickerImageView) view.findViewById(R.id.thumbnail);
        boundViews.remove(imageView);
    }

    public void releaseViews() {
        boundViews.clear();
        // Recycles the bitmap of every thumbnail created so far and forgets the holders; later
        // calls only see holders made after this one.
        for(GalleryViewHolder holder : viewHolders) {
            BitmapUtils.recycleImageView(holder.thumbnail);
        }
        viewHolders.clear();
    }

    private class GalleryViewHolder {
        RelativeLayout container;
        MyPickerImageView thumbnail;
        FrameLayout selectedLayer;
    }
}
