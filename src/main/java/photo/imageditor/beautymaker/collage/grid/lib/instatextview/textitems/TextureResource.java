/*
 * Loads a texture's preview bitmap from app assets by its stored file name, returning null when no
 * file name has been set.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems;

import android.graphics.Bitmap;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;

public class TextureResource extends StickerInfo {

    @Override
    public Bitmap getIconBitmap() {

        if (getImageFileName() != null) {
            Bitmap bitmap = BitmapUtils.loadAssetBitmap(getResources(), imageFileName, 2);
            return bitmap;
        }

        return null;
    }
}
