/*
 * Callbacks a host implements to follow a filter run. ApplyFilterTask calls onFilterApplied and
 * then onFilterFinished on the main thread when a rendering succeeds, passing back its filter
 * type, position and adjust list.
 */
package photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView;

import android.graphics.Bitmap;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;

public interface FilterCallback {
    public void onFilterStart();

    public void onFilterFinished();

    public void onFilterApplied(Bitmap bitmap, FilterType gpuFilter, int position, ArrayList<AdjustItem> adjustItems);

    public void onFilterChanged(FilterType gpuFilter);

    public void onFilterCancelled();
}
