/*
 * Shows a list of banner images, each stored as a file under external storage, and reports how
 * many have been shown out of the total. Binding a row decodes the file if it already exists;
 * otherwise it starts a download to that path and fills the row when the download succeeds. A set
 * of counted positions and a running count feed the ProgressListener. Every bound holder is kept
 * by position so releaseImages can recycle the images later. setListener must be called before any
 * row is bound, since both bind paths call the listener without checking it.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ProgressListener listener;
    private Context context;
    private List<ShopBgItem> items;
    /**
     * Screen width in pixels, read once; each image is laid out this wide minus the size40
     * dimension.
     */
    private final int screenWidth;
    private int count = 0;
    /**
     * Positions already added to count, so a row rebound after scrolling is not counted twice.
     */
    private final Set<Integer> counted = new HashSet<>();
    /**
     * Latest holder bound at each position, sized to the list; it stays null when the list was
     * null or empty at construction.
     */
    private BannerHolder[] holders;

    public BannerAdapter(Context context, List<ShopBgItem> items) {
        this.items = items;
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (items != null && items.size() > 0)
            holders = new BannerHolder[items.size()];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    public BannerHolder createHolder(ViewGroup parent, int viewType) {
        return new BannerHolder(LayoutInflater.from(context).inflate(R.layout.activity_shopbanner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final BannerHolder holder = (BannerHolder) viewHolder;
        final ShopBgItem item = items.get(position);
        final String sdPath = Environment.getExternalStorageDirectory().getPath();
        // The item's save path is joined directly onto the external storage root, and
        // loadScaledBitmap rebuilds the same path.
        final File localFile = new File(sdPath + item.getSave());
        if (localFile.exists()) {
            // count grows once per position whose file is shown, and is reported against
            // items.size().
            if (counted.add(position))
                count++;
            holder.imageView.setImageBitmap(loadScaledBitmap(holder.imageView, position, item.getSave()));
            if (!TextUtils.isEmpty(item.getColor())) {
                holder.imageView.setBackgroundColor(Color.parseColor(item.getColor()));
            }
            // Passes the total and the shown count; e.g. with 5 items where positions 0 and 2 are
            // shown, this passes (5, 2).
            listener.onProgress(items.size(), count);
        } else {
            // The download runs through the helper instance, and this listener reacts when it
            // finishes.
            final DownloadHelper helper = DownloadHelper.getInstance(context).setListener(new DownloadListener() {
                @Override
                public void onProgress(int current, int total) {

                }

                @Override
                public void onSuccess() {
                    // The count grows before the Activity check, so it still tracks finished files
                    // when the screen is closing.
                    if (counted.add(position))
                        count++;
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity; no view is touched once it is finishing or destroyed.
                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                        // The holder may have been recycled for another row during the download,
                        // so it is only updated if it still shows this position.
                        if (holder.getAdapterPosition() == position) {
                            holder.imageView.setImageBitmap(loadScaledBitmap(holder.imageView, position, item.getSave()));
                            if (!TextUtils.isEmpty(item.getColor())) {
                                holder.imageView.setBackgroundColor(Color.parseColor(item.getColor()));
                            }
                        }
                        listener.onProgress(items.size(), count);
                    }
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onStart() {
                }
            });
            helper.downloadFile(item.getOnline(), item.getLink(), localFile);
        }
        // Holders are reused, so one holder can end up stored under several positions;
        // releaseImages handles whatever each slot last held.
        holders[position] = holder;
    }

    /**
     * Decodes the saved file as RGB_565 and resizes the ImageView so its height keeps the bitmap's
     * aspect ratio; returns null without changing the layout if decoding fails.
     */
    private Bitmap loadScaledBitmap(ImageView imageView, final int position, String savePath) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoding at full size happens only for position 0 when StickerPicUtils.selectedCount is
        // 128 or more; every other case decodes at half width and half height.
        if (position != 0 || StickerPicUtils.selectedCount < 128) {
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
        }
        final String sdPath = Environment.getExternalStorageDirectory().getPath();
        String path = sdPath + savePath;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = screenWidth - (int) context.getResources().getDimension(R.dimen.size40);
        // The height follows the image's aspect ratio; e.g. a width of 1000 px and a 400×200
        // bitmap give 1000 × 0.5 = 500 px. Sampling halves both sides, so the ratio is unchanged.
        lp.height = (int) (lp.width * ((h * 1.0) / w));
        if (lp != null) {
            imageView.setLayoutParams(lp);
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Recycles the image of every holder stored so far; slots that were never bound are skipped.
     */
    public void releaseImages() {
        if (holders != null) {
            for (BannerHolder holder : holders) {
                if (holder != null) {
                    BitmapUtils.recycleImageView(holder.imageView);
                }
            }
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Receives (total, loaded) each time a banner image is shown or finishes downloading.
     */
    public interface ProgressListener {
        public void onProgress(int total, int loaded);
    }
}
