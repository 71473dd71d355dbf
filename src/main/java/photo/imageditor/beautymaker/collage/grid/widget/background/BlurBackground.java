/*
 * Produces a blurred background from a supplied picture: cacheSource stores a downscaled copy in
 * BitmapStore, and getBlurredBitmap reloads it and blurs it by the current blur level. cacheSource
 * must run before getBlurredBitmap, since only it sets the cache key.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.graphics.Bitmap;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.MemoryConfig;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.blur.stack.StackBlur;

public class BlurBackground
  extends BackgroundRes
{
  private String cacheKey;
  private ColorBackgroundRes colorItem;
  private float blurLevel;
  private Bitmap source;
  private int type;
  
  public float getBlurLevel()
  {
    return this.blurLevel;
  }
  
  // Stores a downscaled copy under a new key and drops the previously loaded source
  public void cacheSource(Bitmap bitmap)
  {
    Bitmap scaledBitmap = MemoryConfig.scaleBitmap(bitmap, 300, 300);
    // Appending the current time gives calls made at different milliseconds different keys.
    this.cacheKey = ("RsWBBlurRes_" + System.currentTimeMillis());
    BitmapStore.saveBitmap(this.cacheKey, scaledBitmap);
    if (this.source != null)
    {
      // Dropping the old source forces getBlurredBitmap to reload from the new key.
      this.source.recycle();
      this.source = null;
    }
  }
  
  public void setBlurLevel(float blurLevel)
  {
    this.blurLevel = blurLevel;
  }
  
  public Bitmap getBlurredBitmap()
  {
    if ((this.source == null) || (this.source.isRecycled())) {
      this.source = BitmapStore.readBitmap(this.cacheKey);
    }
    Bitmap blurred = null;
    if (this.blurLevel != 0.0F) {
      // The radius is blurLevel times 25, truncated: a level of 0.5 gives 12.5, so radius 12.
      blurred = StackBlur.stackBlur(this.source, (int)(this.blurLevel * 25.0F), false);
    }
    if (blurred == null) {
      // A zero level or a null StackBlur result yields a mutable ARGB_8888 copy rather than the
      // cached source itself.
      blurred = this.source.copy(Bitmap.Config.ARGB_8888, true);
    }
    return blurred;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public ColorBackgroundRes getColorItem()
  {
    return this.colorItem;
  }
  
  public void setColorItem(ColorBackgroundRes colorItem)
  {
    this.colorItem = colorItem;
  }
}
