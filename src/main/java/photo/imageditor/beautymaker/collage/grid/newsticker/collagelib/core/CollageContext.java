package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

/**
 * One picture of a collage or long picture: its source uri, the bitmap shown, its slot index and
 * the edits made to it (rotation, flips, crop, filters), so it can be reloaded and edited again.
 */
public class CollageContext {

    public static Context appContext;

    private Uri uri;
    private Bitmap bitmap;
    private int index;
    private float imageHeight;
    private int rotation;
    private boolean verticalFlip;
    private boolean horizontalFlip;
    private Rect cropRect;
    /**
     * The GpuFilterItem list applied to the picture.
     */
    private ArrayList filterList;
    private int loadSize;

    /**
     * The load size is the longer side of the bitmap given here, so a reload after an edit comes
     * back at the same size.
     */
    public CollageContext(Uri uri, Bitmap bitmap, int index) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.index = index;
        if (bitmap != null) {
            loadSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Degrees turned so far, a multiple of 90.
     */
    public int getRotation() {
        return rotation;
    }

    public void addRotation() {
        rotation += 90;
    }

    public void flipVertical() {
        verticalFlip = !verticalFlip;
    }

    public void flipHorizontal() {
        horizontalFlip = !horizontalFlip;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public ArrayList getFilterList() {
        return filterList;
    }

    public void setFilterList(ArrayList filterList) {
        this.filterList = filterList;
    }

    public int getLoadSize() {
        return loadSize;
    }
}
