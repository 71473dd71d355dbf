package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource;

import android.graphics.Bitmap;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.FilterUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;

/**
 * One entry of the filter strip: its filter type, and an icon made by running that filter over
 * the strip's thumbnail (set with setFilteredBitmap).
 */
public class FilterIconItem extends BackgroundRes {
    private FilterType filterType;
    private Bitmap filteredBitmap;
    private Bitmap iconBitmap;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setFilteredBitmap(Bitmap bitmap) {
        this.filteredBitmap = bitmap;
        this.iconBitmap = null;
    }

    /**
     * Hands the filtered icon to the callback, on the calling thread; the first call renders it.
     */
    public void getAsyncIconBitmap(final BitmapCropListener callback) {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            callback.onBitmapCropFinish(iconBitmap);
            return;
        }
        if (filteredBitmap == null || filteredBitmap.isRecycled()) {
            return;
        }
        FilterUtils.applyFilter(context, filteredBitmap, filterType, new ResultCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                iconBitmap = bitmap;
                callback.onBitmapCropFinish(bitmap);
            }
        });
    }

    public void releaseIcon() {
        iconBitmap = null;
    }
}
