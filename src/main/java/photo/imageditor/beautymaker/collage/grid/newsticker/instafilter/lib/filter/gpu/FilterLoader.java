/*
 * Opens an asset through the context's AssetManager and turns its contents into a GPU filter:
 * loadFilter decodes the asset into a bitmap for a new instance of the given two-input filter
 * class, while loadFilterFromStream hands the raw stream to a StreamFilter.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.stream.StreamFilter;

/**
 * Builds filters from files under the app's assets, with key used as the asset path. Neither
 * method returns null: on failure each returns a plain GPUImageFilter.
 */
public class FilterLoader {

    /**
     * clz is instantiated by reflection, so it needs an accessible no-argument constructor; any
     * exception on the way yields the fallback.
     */
    public static GPUImageFilter loadFilter(Context mContext, String key, Class<? extends GPUImageTwoInputFilter> clz) {
        GPUImageFilter radicalFilter = new GPUImageFilter();
        try {
            GPUImageTwoInputFilter filter = clz.newInstance();
            AssetManager am = mContext.getResources().getAssets();
            InputStream is = am.open(key);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            // decodeStream yields null for data it cannot decode, such as a non-image asset, so
            // the fallback is returned.
            if (bitmap == null) {
                return radicalFilter;
            }
            filter.setBitmap(bitmap);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return radicalFilter;
        }
    }

    public static GPUImageFilter loadFilterFromStream(Context mContext, String key) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            StreamFilter f = new StreamFilter();
            AssetManager am = mContext.getResources().getAssets();
            InputStream is = am.open(key);
            // Only an IOException falls back here; any other exception propagates to the caller.
            f.setFromInputStream(is);
            return f;
        } catch (IOException e) {
            e.printStackTrace();
            return filter;
        }
    }

}
