/*
 * Bundles a FilterItem with a Bitmap so the two can be passed and stored together; the no-argument
 * constructor leaves both null until the setters are called.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.d;

import android.graphics.Bitmap;

public class FilterBitmap {
    private FilterItem filterItem;

    private Bitmap bitmap;

    public FilterBitmap() {
    }

    public FilterBitmap(FilterItem filterItem, Bitmap bitmap) {
        this.filterItem = filterItem;
        this.bitmap = bitmap;
    }

    public FilterItem getFilterItem() {
        return filterItem;
    }

    public void setFilterItem(FilterItem filterItem) {
        this.filterItem = filterItem;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
