/*
 * Queries external storage for JPEG and PNG images, newest first, returning the five columns
 * AlbumLoader reads for each row.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class ImageCursorLoader extends CursorLoader {
    final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    public ImageCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The two placeholders are bound to the MIME types below, in order; a row of any other
        // type is excluded.
        setSelection(MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?");
        setSelectionArgs(new String[] { "image/jpeg", "image/png" });
    }
}
