package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The "no filter" entry. Callers cast every factory result to a filter group, so this is a group
 * holding one identity filter.
 */
public class PassThroughFilter extends GPUImageFilterGroup {

    public PassThroughFilter() {
        addFilter(new GPUImageFilter());
    }
}
