package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts.BackgroundTextureProvider;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.TextureResource;
import photo.imageditor.beautymaker.collage.grid.lib.view.image.LJBorderImageView;

/**
 * Gallery adapter over the textures from BackgroundTextureProvider; item and id are both just the
 * position.
 */
public class PrimaryIconGalleryAdapter
  extends TextureGalleryView.GalleryAdapter
{
  public PrimaryIconGalleryAdapter(Context paramContext)
  {
    super(paramContext);
    this.source = BackgroundTextureProvider.getInstance(paramContext);
  }
  
  @Override
  public int getCount()
  {
    return this.source.getCount();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LJBorderImageView imageView;
    if (paramView == null)
    {
      imageView = new LJBorderImageView(this.context);
      // Layout size is set only on newly created views, so setSizes must run before the first
      // getView for items to get their size.
      imageView.setLayoutParams(new Gallery.LayoutParams(this.width, this.height));
    }
    else
    {
      imageView = (LJBorderImageView)paramView;
    }
    // For a position past the count, a recycled view keeps its previous bitmap.
    if (paramInt < this.source.getCount()) {
      imageView.setImageBitmap(((TextureResource)this.source.getRes(paramInt)).getIconBitmap());
    }
    return imageView;
  }
  
  @Override
  public void setSizes(int paramInt1, int paramInt2)
  {
    // Arguments are in dp and stored as pixels.
    this.width = DensityUtil.dip2px(this.context, paramInt1);
    this.height = DensityUtil.dip2px(this.context, paramInt2);
  }
}
