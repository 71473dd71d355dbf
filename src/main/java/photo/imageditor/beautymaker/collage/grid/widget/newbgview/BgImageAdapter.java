/*
 * Lists background images in a RecyclerView as square thumbnails, with a fixed first tile at
 * position 0 that is not an image. Construction and setUris put a null at index 0 of the given
 * list, derive one cache file name per index, and start loadTask on a new thread. That task writes
 * a whitened, scaled copy of each image to BitmapStore, then on the handler's thread sets loaded
 * and refreshes the list, and getItemCount reports zero until then. Binding prefers the cached
 * copy and falls back to the Uri, while clicks report through the select listener and move the
 * highlighted position.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.MemoryConfig;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.view.CollageOperationView;

public class BgImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Uri> uris;

    private OnBgSelectListener selectListener;
    private OnBgChangeListener changeListener;

    public interface OnBgChangeListener {
        void onChange();
    }

    public interface OnBgSelectListener {
        void onSelect(Uri uri, int positon);
    }


    private CollageOperationView.LoadingCallback callback;
    /**
     * False until the first load task posts back; while false getItemCount returns 0, so nothing
     * is bound before the cache files are written.
     */
    private boolean loaded = false;
    private String[] cacheNames = new String[20];
    /**
     * -1 means no image tile is highlighted; position 0 is never stored here because a click on it
     * returns before select is reached.
     */
    private int selectedPos = -1;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so
     * loadTask's completion block runs on that thread.
     */
    private Handler handler = new Handler();
    private Uri uri = null;
    /**
     * Thumbnail edge in pixels, computed as 60dp on the first bind and reused; -1 means not yet
     * computed.
     */
    int iconSize = -1;
    private List<BgImageHolder> holders;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public BgImageAdapter(Context context, List<Uri> list, CollageOperationView.LoadingCallback callback) {
        this.context = context;
        this.holders = new ArrayList<>();
        uris = list;
        // The null goes into the caller's own list, so the caller sees it grow by one; list index
        // i then matches adapter position i and cacheNames[i], e.g. three images give size 4 and
        // names bg_image_blur_cache0.jpg to bg_image_blur_cache3.jpg.
        uris.add(0, null);
        cacheNames = new String[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            cacheNames[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        setCallback(callback);
        // The load runs off the calling thread; the list shows no items until it posts back.
        new Thread(loadTask).start();
    }

    public void setChangeListener(OnBgChangeListener listener) {
        this.changeListener = listener;
    }

    public BgImageHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the item root's XML layout params, so the width from
        // the size68 dimension and full parent height are set explicitly below.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_view_bg_image_item, null);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.size68);
        view.setLayoutParams(new RecyclerView.LayoutParams(width,
                RecyclerView.LayoutParams.MATCH_PARENT));
        BgImageHolder holder = new BgImageHolder(view);
        holders.add(holder);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        BgImageHolder holder = (BgImageHolder) holder1;
        if (iconSize == -1) {
            iconSize = DensityUtil.dipToPx(context, 60f);
        }

        // A new listener is set on every bind and captures the position this holder was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 reports a null Uri and leaves the highlight unchanged.
                if (position == 0) {
                    selectListener.onSelect(null, position);
                } else {
                    if (selectListener != null && uris != null) {
                        Uri uri = uris.get(position);
                        if (uri != null) {
                            selectListener.onSelect(uri, position);
                        }
                    }
                    // Tapping the tile that is already highlighted also fires onChange; select
                    // then does nothing because the position is the same.
                    if (position == selectedPos && changeListener != null) {
                        changeListener.onChange();
                    }
                    select(position);
                }
            }
        });
        if (position == 0) {
            TouchEffects.setBounceAnimation(holder.itemView, context);
            holder.itemLayout.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);

            // Cache names are indexed by adapter position, so this finds the whitened copy
            // loadTask wrote for the same index; if it is absent, e.g. that image failed to load,
            // the original Uri is shown instead.
            Bitmap cacheBitmap = BitmapStore.readBitmap(cacheNames[position]);
            if (cacheBitmap != null) {
                // The cached bitmap is re-encoded as lossless PNG bytes so Glide can load it as a
                // byte array and scale it to iconSize square.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(context).load(stream.toByteArray()).override(iconSize, iconSize).into(holder.icon);
            } else {
                Glide.with(context).load(uris.get(position)).override(iconSize, iconSize).into(holder.icon);
            }
            // The label is the position number, e.g. the first image tile reads 1.
            holder.nameText.setText("" + position);
            if (position == selectedPos) {
                holder.mask.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.mipmap.img_adjust_filter).override(this.iconSize, this.iconSize).into(holder.mask);
                holder.nameText.setTextColor(Color.WHITE);
            } else {
                holder.mask.setVisibility(View.GONE);
                // Alpha 0x4d is 77 of 255, about 30% opaque white for labels that are not
                // selected.
                holder.nameText.setTextColor(Color.parseColor("#4dffffff"));
            }
        }
    }

    /**
     * Redraws both the newly and the previously highlighted item; selecting the same position
     * again changes nothing.
     */
    private void select(int position) {
        if (selectedPos != position) {
            int selected = selectedPos;
            selectedPos = position;
            notifyItemChanged(position);
            notifyItemChanged(selected);
        }
    }

    @Override
    public int getItemCount() {
        if (loaded && uris != null) {
            return uris.size();
        }
        return 0;

    }

    public void setSelectListener(OnBgSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCallback(CollageOperationView.LoadingCallback callback) {
        this.callback = callback;
    }


    public class BgImageHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView mask;
        private TextView nameText;
        private View itemLayout;
        private View addImage;

        public BgImageHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.bg_icon_image);
            mask = (ImageView) view.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) view.findViewById(R.id.bg_itme_name);
            nameText.setTypeface(BeseCollageApplication.appTypeface);
            itemLayout = view.findViewById(R.id.bg_item_layout);
            addImage = view.findViewById(R.id.bg_item_add_image);
            mask.setBackgroundResource(0);
        }
    }

    /**
     * Same preparation as the constructor on a new list: null inserted at its index 0, cache names
     * rebuilt for its size, and another load thread started; loaded is not reset, so the item
     * count follows the new list at once.
     */
    public void setUris(List<Uri> uris) {
        this.uris = uris;
        uris.add(0, null);
        cacheNames = new String[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            cacheNames[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        new Thread(loadTask).start();
    }

    // Builds the whitened thumbnails in the background, then shows the list on the main thread
    Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            // Here this is the Runnable itself, so threads started by the constructor and by
            // setUris share one lock and run one after another; the list and names are read after
            // the lock is taken, so a waiting run uses the newest ones.
            synchronized (this) {
            List<Uri> list = uris;
            String[] names = cacheNames;
            if (list != null) {
                if (callback != null) {
                    callback.onLoadingStart();
                }
                // Thumbnails are 100 px square on low-resolution devices, otherwise 160.
                int size = GridConfig.isLowResDevice() ? 100 : 160;
                // Starts at 1 to skip the null entry at index 0.
                for (int i = 1; i < list.size(); i++) {
                    try {
                        Bitmap src = BitmapLoader.loadBitmap(context, list.get(i), size);
                        Bitmap bmp = MemoryConfig.scaleBitmap(src, size, size);

                        if (bmp != null && !bmp.isRecycled()) {
                            Canvas canvas = new Canvas(bmp);
                            // White at alpha 100 of 255, about 39%, is painted over the scaled
                            // image before it is cached.
                            canvas.drawColor(Color.argb(100, 255, 255, 255));
                        }
                        BitmapStore.saveBitmap(names[i], bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The flag, callback and notifyDataSetChanged are posted to the handler's thread
                // rather than run on this background thread, since RecyclerView must be changed on
                // the UI thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loaded = true;
                        if (callback != null) {
                            callback.onLoadingFinish();
                        }
                        try {
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            }
        }
    };

}
