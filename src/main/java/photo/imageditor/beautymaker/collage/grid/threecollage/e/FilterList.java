/*
 * Builds, once at class load, a fixed list of nine GPUImage filters, each paired with a colour
 * resource, and exposes it through getFilterItems. The first entry uses the base GPUImageFilter,
 * which draws the image unchanged; the rest are single built-in effects with their default
 * settings.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.FilterItem;

public class FilterList {
    /**
     * Shared by every caller; the filter objects inside are single instances, not created per use.
     */
    private static List<FilterItem> filterItems;

    static {
        // The order of these additions is the order callers get.
        filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(new GPUImageFilter(), R.color.filter_color0));
        filterItems.add(new FilterItem(new GPUImageSepiaToneFilter(), R.color.filter_color1));
        filterItems.add(new FilterItem(new GPUImageGrayscaleFilter(), R.color.filter_color2));
        filterItems.add(new FilterItem(new GPUImageColorInvertFilter(), R.color.filter_color3));
        filterItems.add(new FilterItem(new GPUImageMonochromeFilter(), R.color.filter_color4));
        filterItems.add(new FilterItem(new GPUImagePosterizeFilter(), R.color.filter_color5));
        filterItems.add(new FilterItem(new GPUImageHazeFilter(), R.color.filter_color6));
        filterItems.add(new FilterItem(new GPUImageFalseColorFilter(), R.color.filter_color7));
        filterItems.add(new FilterItem(new GPUImageSolarizeFilter(), R.color.filter_color8));
    }

    /**
     * Returns the stored list itself, so any change made through it is seen by every later caller.
     */
    public static List<FilterItem> getFilterItems() {
        return filterItems;
    }
}
