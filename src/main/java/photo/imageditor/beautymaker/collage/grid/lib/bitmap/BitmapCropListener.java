package photo.imageditor.beautymaker.collage.grid.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the result of an asynchronous load or crop on the main thread. The bitmap is null when
 * the source could not be decoded.
 */
public interface BitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
