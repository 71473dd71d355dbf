/*
 * Feeds a gallery with cells that show the icon bitmaps of the background texture provider's
 * entries, one cell per entry. Cells are image views sized by the pixel values setSizes stores.
 * New cells take those sizes when created, while recycled cells keep their earlier layout params,
 * so setSizes must run before the gallery builds its cells.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts.BackgroundTextureProvider;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.TextureResource;
import photo.imageditor.beautymaker.collage.grid.lib.view.image.LJBorderImageView;

public class PrimaryIconGalleryAdapter
  extends TextureGalleryView.GalleryAdapter
{
  public PrimaryIconGalleryAdapter(Context context)
  {
    super(context);
    this.source = BackgroundTextureProvider.getInstance(context);
  }
  
  @Override
  public int getCount()
  {
    return this.source.getCount();
  }
  
  @Override
  public Object getItem(int position)
  {
    // The item is just the boxed position, and the item id equals the position.
    return Integer.valueOf(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LJBorderImageView imageView;
    // A recycled view is cast without a check, so it must be an LJBorderImageView this adapter
    // created.
    if (convertView == null)
    {
      imageView = new LJBorderImageView(this.context);
      imageView.setLayoutParams(new Gallery.LayoutParams(this.width, this.height));
    }
    else
    {
      imageView = (LJBorderImageView)convertView;
    }
    // A position at or past the count leaves whatever bitmap a recycled view already shows.
    if (position < this.source.getCount()) {
      imageView.setImageBitmap(((TextureResource)this.source.getRes(position)).getIconBitmap());
    }
    return imageView;
  }
  
  @Override
  public void setSizes(int widthInDips, int heightInDips)
  {
    // Converted from dips to pixels here because Gallery.LayoutParams takes pixel sizes.
    this.width = DensityUtil.dip2px(this.context, widthInDips);
    this.height = DensityUtil.dip2px(this.context, heightInDips);
  }
}
