package photo.imageditor.beautymaker.collage.grid.widget.bg.color;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

/**
 * Shows ColorItemProvider colors as rounded swatches with one selected position, keeping every
 * holder it inflates so they can be reset.
 */
public class ColorAdapter
  extends BaseAdapter
{
  private ColorItemProvider colorProvider;
  private Context context;
  /**
   * Only holders created since the last clearHolders; recycled views keep their tag after being
   * dropped from here.
   */
  private List<ColorViewHolder> holders;
  private int selectedIndex = 0;
  
  public ColorAdapter(Context paramContext)
  {
    this.colorProvider = ColorItemProvider.getInstance(paramContext);
    this.holders = new ArrayList();
    this.context = paramContext;
  }
  
  public void clearHolders()
  {
    // A null or empty list is a no-op.
    if ((this.holders != null) && (this.holders.size() > 0))
    {
      for (int i = 0; i < this.holders.size(); i++) {
        ((ColorViewHolder)this.holders.get(i)).reset();
      }
      this.holders.clear();
      return;
    }
  }
  
  @Override
  public int getCount()
  {
    if (this.colorProvider != null) {
      return this.colorProvider.getCount();
    }
    return 0;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    if (this.colorProvider != null) {
      return this.colorProvider.getRes(paramInt);
    }
    return null;
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ColorViewHolder holder;
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.pp_background_color_item_pro, paramViewGroup, false);
      holder = new ColorViewHolder();
      holder.selectView = paramView.findViewById(R.id.ly_color_select);
      holder.colorView = paramView.findViewById(R.id.ly_color);
      paramView.setTag(holder);
      this.holders.add(holder);
    }
    else
    {
      holder = (ColorViewHolder)paramView.getTag();
    }
    if (holder == null) {
      return null;
    }
    // Cleared first so a recycled view never shows its previous swatch.
    holder.reset();
    if (this.colorProvider != null)
    {
      // 3dp rounded to whole pixels, e.g. 9 px at density 3.
      int radius = DensityUtil.dpToPxRound(this.context, 3.0F);
      int color = ((ColorBackgroundRes)this.colorProvider.getRes(paramInt)).getColor();
      Drawable drawable;
      // -1 is opaque white as a packed ARGB int.
      if (color != -1)
      {
        drawable = new PaintDrawable(color);
        ((PaintDrawable)drawable).setCornerRadius(radius);
      }
      else
      {
        // White gets a grey outline so it stays visible
        drawable = new GradientDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable)drawable;
        gradientDrawable.setCornerRadius(radius);
        // The stroke is 1 px wide regardless of density.
        gradientDrawable.setStroke(1, -2236963);
        gradientDrawable.setColor(color);
      }
      holder.colorView.setBackground(drawable);
    }
    if (paramInt == this.selectedIndex) {
      holder.selectView.setSelected(true);
    } else {
      holder.selectView.setSelected(false);
    }
    return paramView;
  }
  
  public void setSelectedIndex(int paramInt)
  {
    this.selectedIndex = paramInt;
    // Every tracked swatch is reset, then notifyDataSetChanged redraws all rows with the new
    // selection.
    clearHolders();
    notifyDataSetChanged();
  }
  
  private static class ColorViewHolder
  {
    public View selectView;
    public View colorView;
    
    public void reset()
    {
      this.colorView.setBackground(null);
    }
  }
}
