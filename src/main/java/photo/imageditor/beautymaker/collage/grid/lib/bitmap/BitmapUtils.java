package photo.imageditor.beautymaker.collage.grid.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding of asset and resource images, simple scaling and flipping, and releasing the bitmap an
 * ImageView shows.
 */
public class BitmapUtils {

    /**
     * The asset at assetPath at full size; null when it is missing or can't be decoded.
     */
    public static Bitmap loadAssetBitmap(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath, 1);
    }

    /**
     * The asset decoded with the given inSampleSize (2 gives half width and half height).
     */
    public static Bitmap loadAssetBitmap(Resources res, String assetPath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return loadAssetBitmap(res, assetPath, options);
    }

    public static Bitmap loadAssetBitmap(Resources res, String assetPath, BitmapFactory.Options options) {
        if (assetPath == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = res.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A drawable resource as a bitmap. Image files are decoded; other drawables (shapes, vectors)
     * are drawn at their intrinsic size.
     */
    public static Bitmap loadResourceBitmap(Resources res, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = res.getDrawable(resId, null);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Takes the image off the view and recycles the bitmap it showed, unless Glide loaded it: Glide
     * keeps that bitmap in its caches for later loads.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable
                && imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) == null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A new bitmap scaled by factor in both directions; the source is kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scaled to width with its aspect ratio kept; the same bitmap when it already has that width.
     */
    public static Bitmap resizeToWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width || width <= 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scaled to width x height (stretched unless keepRatio, which fits it inside that box), then
     * turned by degrees. The same bitmap when nothing changes.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, boolean keepRatio, int degrees) {
        float sx = (float) width / bitmap.getWidth();
        float sy = (float) height / bitmap.getHeight();
        if (keepRatio) {
            sx = sy = Math.min(sx, sy);
        }
        if (sx == 1.0f && sy == 1.0f && degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A mirrored copy (left and right swapped); the source is recycled when recycleSource is set.
     */
    public static Bitmap flipHorizontal(Bitmap bitmap, boolean recycleSource) {
        return flip(bitmap, -1.0f, 1.0f, recycleSource);
    }

    /**
     * An upside-down copy (top and bottom swapped); the source is recycled when recycleSource is set.
     */
    public static Bitmap flipVertical(Bitmap bitmap, boolean recycleSource) {
        return flip(bitmap, 1.0f, -1.0f, recycleSource);
    }

    private static Bitmap flip(Bitmap bitmap, float sx, float sy, boolean recycleSource) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
