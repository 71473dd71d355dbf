package photo.imageditor.beautymaker.collage.grid.threecollage.d;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Pairs a GPUImageFilter instance with a resource id; FilterList passes colour resources here.
 */
public class FilterItem {
    private GPUImageFilter filter;
    private int resId;

    public FilterItem(GPUImageFilter filter, int resId) {
        this.filter = filter;
        this.resId = resId;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public int getResId() {
        return resId;
    }
}
