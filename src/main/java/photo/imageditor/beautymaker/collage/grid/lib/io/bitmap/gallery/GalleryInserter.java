package photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Puts a picture straight into the system gallery through the media store.
 */
public class GalleryInserter {

    /**
     * Inserts bitmap as a new gallery image (PNG when png is set, else JPEG at quality 100) and
     * returns its content Uri, or null when the media store refuses it or the picture cannot be
     * written (the new row is then removed).
     */
    public static Uri insertBitmap(Context context, Bitmap bitmap, boolean png) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, now + (png ? ".png" : ".jpg"));
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            OutputStream out = resolver.openOutputStream(uri);
            try {
                if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Cannot encode " + uri);
                }
            } finally {
                out.close();
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
