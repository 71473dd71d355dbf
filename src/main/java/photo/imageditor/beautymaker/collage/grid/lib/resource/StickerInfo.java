package photo.imageditor.beautymaker.collage.grid.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A resource with, besides its icon, a full image (imageFileName, read as imageType says) and
 * the way it fills a view: TITLE tiles it, SCALE stretches it. Stickers, shapes, templates and
 * image backgrounds are all of this kind; subclasses decide where their bitmaps come from.
 */
public class StickerInfo extends BackgroundRes {

    public enum FitType {
        TITLE, SCALE
    }

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    protected String imageFileName;
    protected IconType imageType;
    private FitType fitType;
    private boolean online;
    private boolean repeat;
    private String onlineResName;

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageType(IconType imageType) {
        this.imageType = imageType;
    }

    public IconType getImageType() {
        return imageType;
    }

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOnlineResName(String onlineResName) {
        this.onlineResName = onlineResName;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Decodes the full image from where imageType says it is (a file path unless RES or ASSERT);
     * null when it cannot be read.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == IconType.RES) {
            return BitmapFactory.decodeResource(getResources(), iconID);
        } else if (imageType == IconType.ASSERT) {
            return decodeAsset(imageFileName);
        }
        return BitmapFactory.decodeFile(imageFileName);
    }

    public Bitmap getLocalImageBitmapFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Hands the full image to the callback, or reports that it cannot be read.
     */
    public void getImageBitmap(Context context, ImageLoadCallback callback) {
        if (this.context == null) {
            setContext(context);
        }
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            callback.onImageLoadFailed();
        } else {
            callback.onImageLoaded(bitmap);
        }
    }
}
