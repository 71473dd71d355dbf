package photo.imageditor.beautymaker.collage.grid.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures from a Uri or a file path. The Uri forms decode with the largest power-of-two
 * inSampleSize that keeps the longer side at or above maxSize, scale the rest of the way down to
 * maxSize, and apply the EXIF orientation.
 */
public class BitmapLoader {

    /**
     * Asynchronous: the listener gets the bitmap (or null) on the main thread.
     */
    public static void loadBitmap(Context context, Uri uri, int maxSize, BitmapCropListener listener) {
        BitmapCropper cropper = new BitmapCropper();
        cropper.init(context, uri, maxSize);
        cropper.setOnBitmapCropListener(listener);
        cropper.execute();
    }

    /**
     * Synchronous; null when the Uri can't be opened or decoded. A maxSize of 0 or less keeps the
     * full size.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (maxSize > 0 && longer / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = readRotation(context, uri);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 1.0f;
        if (maxSize > 0 && Math.max(w, h) > maxSize) {
            scale = (float) maxSize / Math.max(w, h);
        }
        if (degrees == 0 && scale == 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Decodes the file at path at full size; null for a null path or an unreadable file.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static int readRotation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            return new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
