package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.AsyncFilterTask;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterFactory;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.stream.StreamFilter;

/**
 * Runs filters off the main thread: the result comes back through the callback on the calling
 * thread, which must have a Looper.
 */
public class FilterUtils {

    public static void applyFilter(Context context, Bitmap bitmap, FilterType type, ResultCallback callback) {
        AsyncFilterTask.execute(bitmap, FilterFactory.createFilter(context, type), callback);
    }

    public static void applyGpuFilter(Bitmap bitmap, GPUImageFilter filter, ResultCallback callback) {
        AsyncFilterTask.execute(bitmap, filter, callback);
    }

    /**
     * Strength of one member of a factory group, 0 (photo unchanged) to 1 (full filter). Members
     * without a strength (the identity filter) are left as they are.
     */
    public static void setIntensity(GPUImageFilter filter, float intensity) {
        if (filter instanceof GPUImageLookupFilter) {
            ((GPUImageLookupFilter) filter).setIntensity(intensity);
        } else if (filter instanceof GPUImageMixBlendFilter) {
            ((GPUImageMixBlendFilter) filter).setMix(intensity);
        } else if (filter instanceof StreamFilter) {
            ((StreamFilter) filter).setIntensity(intensity);
        }
    }
}
