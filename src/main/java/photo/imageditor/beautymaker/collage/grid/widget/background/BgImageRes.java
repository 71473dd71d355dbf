/*
 * Background resource whose bitmap loading reads from the asset folder when its type is ASSERT,
 * choosing the BitmapUtils overload from the application's lowMemory and mediumMemory flags, and
 * otherwise defers to StickerInfo. A null image type yields no image at all. It also records a
 * BgType, COLOR by default, and a display name that appears in toString.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.graphics.Bitmap;

import java.io.File;

import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.BgType;

public class BgImageRes extends StickerInfo {

    //bg添加类型
    private BgType bgType = BgType.COLOR;
    private String showName;

    /**
     * 获取本地高清图
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        // With no imageType set there is no source to load from, so callers must handle a null
        // bitmap.
        if (imageType == null) {
            return null;
        } else if (imageType != BackgroundRes.IconType.ASSERT) {
            return super.getLocalImageBitmap();
        } else {

            // Under lowMemory the asset goes through the three-argument overload with 2; otherwise
            // the plain two-argument load is used.
            if(BeseCollageApplication.lowMemory)
                return BitmapUtils.loadAssetBitmap(getResources(), imageFileName,2);

            else
                return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
        }
    }

    /**
     * 获取本地高清图
     */
    @Override
    public Bitmap getLocalImageBitmapFile(File file) {
        if (imageType == null) {
            return null;
        } else if (imageType != BackgroundRes.IconType.ASSERT) {
            return super.getLocalImageBitmapFile(file);
        } else {
            // For ASSERT images the file argument is ignored and imageFileName is read from the
            // assets, the same as in getLocalImageBitmap.
            if(BeseCollageApplication.lowMemory)
                return BitmapUtils.loadAssetBitmap(getResources(), imageFileName,2);
            else
                return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
        }
    }

    /**
     * 获取图标
     */
    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == BackgroundRes.IconType.ASSERT) {

            // lowMemory is tested first, so when both flags are set the icon load uses 4, not 2;
            // with neither flag the two-argument load runs.
            if(BeseCollageApplication.lowMemory)
                return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName(),4);

            else if(BeseCollageApplication.mediumMemory)
                return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName(),2);

            else
                return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
        } else {
            return super.getIconBitmap();
        }
    }

    public BgType getBgType() {
        return bgType;
    }

    public void setBgType(BgType bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public String toString() {
        return "BgImageRes{" +
                "bgType=" + bgType +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconID +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
