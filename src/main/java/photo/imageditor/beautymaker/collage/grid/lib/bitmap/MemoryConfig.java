package photo.imageditor.beautymaker.collage.grid.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Memory class of the device (set by the Application) and the small working copies made to keep
 * blurred backgrounds and thumbnails cheap.
 */
public class MemoryConfig {
    /** ActivityManager.getMemoryClass(), in megabytes. */
    public static int memoryClass;

    /**
     * A new mutable width x height copy of bitmap, scaled to cover the box and cropped to its
     * centre. The source is kept. Null for a null or recycled source.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
