/*
 * Reads the _id column of the cursor's current row and appends it as the last path segment of the
 * external images or video content URI, so id 42 ends in /42.
 */
package photo.imageditor.beautymaker.collage.grid.mediapicker.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content URI of the MediaStore row the cursor stands on, from its _id column.
 */
public class MediaUriUtil {

    public static Uri getImageUri(Cursor cursor) {
        // The cursor must already be on a row. getColumnIndexOrThrow throws
        // IllegalArgumentException when the projection lacks _id.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static Uri getVideoUri(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }
}
