package photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.save;

import android.net.Uri;

/**
 * Result of ImageSaver.saveBitmap. Called on the saving thread, not the main thread.
 */
public interface SaveCallback {
    void onSaved(String path, Uri uri);

    void onFailed(Exception e);
}
