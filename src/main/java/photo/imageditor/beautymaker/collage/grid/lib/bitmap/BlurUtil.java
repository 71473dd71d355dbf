package photo.imageditor.beautymaker.collage.grid.lib.bitmap;

import android.graphics.Bitmap;

import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.blur.stack.StackBlur;

/**
 * Soft backgrounds: the picture is brought down to a small size first, which makes the blur both
 * cheap and wide.
 */
public class BlurUtil {

    /**
     * A blurred copy of bitmap whose longer side is at most maxSize; the source is kept. A radius
     * below 1 uses maxSize / 20.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int maxSize) {
        Bitmap small = BitmapCropper.scaleDown(bitmap, maxSize);
        if (radius < 1) {
            radius = Math.max(1, maxSize / 20);
        }
        return StackBlur.stackBlur(small, radius, true);
    }
}
