package photo.imageditor.beautymaker.collage.grid.lib.util;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * Loads a MediaStore query off the main thread for a gallery page.
 */
public class MediaCursorLoader extends CursorLoader {

    public MediaCursorLoader(Context context, Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
