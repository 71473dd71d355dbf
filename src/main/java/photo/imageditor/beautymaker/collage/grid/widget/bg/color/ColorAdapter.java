/*
 * Binds the shared ColorItemProvider's colors to swatch views in a list and marks one position as
 * selected. getView inflates or reuses an item view, resets its swatch, draws a rounded color
 * background and sets the selection state. Each holder it creates is kept in holders so
 * clearHolders can wipe their backgrounds; setSelectedIndex does that and then asks the list to
 * rebind all views.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.color;

import android.content.Context;
import android.graphics.Color;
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

public class ColorAdapter
  extends BaseAdapter
{
  private ColorItemProvider colorProvider;
  private Context context;
  private List<ColorViewHolder> holders;
  /**
   * Position 0 is selected until setSelectedIndex is called.
   */
  private int selectedIndex = 0;
  
  public ColorAdapter(Context context)
  {
    this.colorProvider = ColorItemProvider.getInstance(context);
    this.holders = new ArrayList();
    this.context = context;
  }
  
  public void clearHolders()
  {
    // A null or empty holder list makes this a no-op.
    if ((this.holders != null) && (this.holders.size() > 0))
    {
      for (int i = 0; i < this.holders.size(); i++) {
        this.holders.get(i).reset();
      }
      // After clearing, only holders created by later getView calls are reset by the next
      // clearHolders.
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
  public Object getItem(int position)
  {
    if (this.colorProvider != null) {
      return this.colorProvider.getRes(position);
    }
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ColorViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.pp_background_color_item_pro, parent, false);
      holder = new ColorViewHolder();
      holder.selectView = convertView.findViewById(R.id.ly_color_select);
      holder.colorView = convertView.findViewById(R.id.ly_color);
      convertView.setTag(holder);
      this.holders.add(holder);
    }
    else
    {
      // Reused views carry the holder stored in their tag when they were inflated.
      holder = (ColorViewHolder)convertView.getTag();
    }
    if (holder == null) {
      // A reused view without a holder tag yields null instead of an item view.
      return null;
    }
    // Resetting first clears the previous position's swatch before the new one is drawn.
    holder.reset();
    if (this.colorProvider != null)
    {
      int radius = DensityUtil.dpToPxRound(this.context, 3.0F);
      int color = ((ColorBackgroundRes)this.colorProvider.getRes(position)).getColor();
      Drawable drawable;
      if (color != Color.WHITE)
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
        // The stroke width of 1 is in pixels, while the corner radius comes from 3dp.
        gradientDrawable.setStroke(1, -2236963);
        gradientDrawable.setColor(color);
      }
      holder.colorView.setBackground(drawable);
    }
    // Both branches set the state, so a reused view never keeps the selection of its previous
    // position.
    if (position == this.selectedIndex) {
      holder.selectView.setSelected(true);
    } else {
      holder.selectView.setSelected(false);
    }
    return convertView;
  }
  
  public void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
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
