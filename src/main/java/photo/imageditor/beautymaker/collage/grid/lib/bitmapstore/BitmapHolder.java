/*
 * Holds one Bitmap in a static field shared process-wide.
 */
package photo.imageditor.beautymaker.collage.grid.lib.bitmapstore;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap bitmap;

}
