/*
 * Supplies sticker icon and full-image bitmaps for a StickerInfo entry that also carries a
 * StickerPack and a BrushType through plain getters and setters. Icons of ONLINE entries come from
 * the parent class. Icons of CACHE entries are decoded from a file at sample size 3. All other
 * icons are read from assets at a sample size picked from the device memory class. Full images of
 * ASSERT entries are read from assets, and every other type falls back to the parent.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;

public class IconBitmapSource extends StickerInfo {
    private StickerPack sticker;
    private BrushType pack;

    public StickerPack getSticker() {
        return sticker;
    }

    public void setSticker(StickerPack sticker) {
        this.sticker = sticker;
    }

    public BrushType getPack() {
        return this.pack;
    }

    public void setPack(BrushType pack) {
        this.pack = pack;
    }


    @Override
    public Bitmap getIconBitmap() {

        Bitmap iconBitmap = null;

        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // The memory class is read before the type is checked, so the lookup runs for every call,
        // including ONLINE and CACHE icons that ignore it.
        final int memoryClass = activityManager.getMemoryClass();


        // Devices with little memory decode asset icons with a larger sample size
        final Integer sampleSize;

        // sampleSize only matters for being null or not: a memory class of 64 or less makes it
        // non-null, which later selects factor 2 for asset icons; larger classes get factor 1.
        if (memoryClass <= 64) { // 64MB or less
            sampleSize = new Integer(1);
        } else {
            sampleSize = null;
        }

        if (getImageType() == BackgroundRes.IconType.ONLINE) {
            return super.getIconBitmap();
        } else if (getImageType() == BackgroundRes.IconType.CACHE) {
            // inJustDecodeBounds is set and then cleared before decoding, so decodeFile returns
            // real pixels rather than only bounds.
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            bitmapOptions.inSampleSize = 3;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;
            bitmapOptions.inJustDecodeBounds = false;
            iconBitmap = BitmapFactory.decodeFile(getIconFileName(),
                    bitmapOptions);
            return iconBitmap;
        }

        // Reached for every type except ONLINE and CACHE; for example, a memory class of 48 loads
        // the asset at factor 2, and 256 loads it at factor 1.
        return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName(),
                (sampleSize != null ? 2 : 1));
    }

    @Override
    public Bitmap getLocalImageBitmap() {

        Bitmap bitmap = null;
        // Uses imageFileName, the full image path, not the icon path used by getIconBitmap.
        if (imageType == BackgroundRes.IconType.ASSERT) {
            bitmap = BitmapUtils.loadAssetBitmap(getResources(),
                    imageFileName);
        } else {
            return super.getLocalImageBitmap();
        }

        return bitmap;
    }

}
