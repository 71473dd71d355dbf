/*
 * Holds one reorderable entry: its original index, the drawable id of its banner and lazily
 * decoded bitmaps. The banner is decoded on first request, cached, and released by recycle, after
 * which the next request decodes it again.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.setorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;

public class OrderItem {
    private int order;
    private int resId;
    private Bitmap bitmap;
    private Bitmap[] thumbs;


    /**
     * The index is not range-checked, so callers must stay below the thumbnail array length.
     */
    public Bitmap getThumb(int index) {
        if (thumbs == null) return null;
        return thumbs[index];
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            // Bounds-only decoding is switched off before the decode, so a real bitmap is
            // returned; inSampleSize 2 halves each side, e.g. 800x200 becomes 400x100.
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        }
        return bitmap;

    }


    public void setResId(int resId) {
        this.resId = resId;
    }

    public void attach(StickerPack sp, Context context) {
    }


    public void recycle() {
        bitmap = null;
        if (thumbs != null) {
            for (Bitmap b : thumbs) {
            }
        }
    }
}
