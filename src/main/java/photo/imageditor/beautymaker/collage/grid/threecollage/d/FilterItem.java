package photo.imageditor.beautymaker.collage.grid.threecollage.d;

import jp.co.cyberagent.android.gpuimage.g;

/**
 * Pairs a g instance with a resource id; FilterList passes colour resources here.
 */
public class FilterItem {
    private g filter;
    private int resId;

    public FilterItem(g filter, int resId) {
        this.filter = filter;
        this.resId = resId;
    }

    public g getFilter() {
        return filter;
    }

    public int getResId() {
        return resId;
    }
}
