/*
 * Supplies a background bitmap by reading BitmapStore under the assetPath key, which subclasses or
 * same-package code must set beforehand.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.graphics.Bitmap;

import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;

public class AssetBackground
  extends BackgroundRes
{
  protected String assetPath;
  
  public Bitmap getBitmap()
  {
    return BitmapStore.readBitmap(this.assetPath);
  }
}
