/*
 * Builds a fixed list of sixty color background items, each using its packed color value as both
 * its icon ID and its color. The first item is named "none" and swaps its icon for an image from
 * app assets; all others have an empty name and leave the icon type unset here. Items are made
 * once in the constructor, in display order, and getItems hands out that list.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.color;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;

/**
 * Holds the color entries in memory; each new instance rebuilds all sixty items.
 */
public class ColorItemList
{
  private Context context;
  private List<BackgroundRes> items = new ArrayList();
  
  public ColorItemList(Context context)
  {
    this.context = context;
    // Items are appended in display order, so this entry is position 0.
    this.items.add(createColorItem("none", 16777215));
    // The rest pass an empty name, so none of them takes the asset-icon branch in createColorItem.
    this.items.add(createColorItem("", Color.BLACK));
    this.items.add(createColorItem("", -7701));
    this.items.add(createColorItem("", -17743));
    this.items.add(createColorItem("", -13908));
    this.items.add(createColorItem("", -1920859));
    this.items.add(createColorItem("", -1784143));
    this.items.add(createColorItem("", -792616));
    this.items.add(createColorItem("", -68929));
    this.items.add(createColorItem("", -3150156));
    this.items.add(createColorItem("", -4722737));
    this.items.add(createColorItem("", -3674645));
    this.items.add(createColorItem("", -2039059));
    this.items.add(createColorItem("", -15652164));
    this.items.add(createColorItem("", -16729662));
    this.items.add(createColorItem("", -11156677));
    this.items.add(createColorItem("", -3948996));
    this.items.add(createColorItem("", -3647205));
    this.items.add(createColorItem("", -3604466));
    this.items.add(createColorItem("", -6157635));
    this.items.add(createColorItem("", -13229243));
    this.items.add(createColorItem("", -11984064));
    this.items.add(createColorItem("", -10479585));
    this.items.add(createColorItem("", -12573142));
    this.items.add(createColorItem("", -11525857));
    this.items.add(createColorItem("", -10016216));
    this.items.add(createColorItem("", -7973819));
    this.items.add(createColorItem("", -8231867));
    this.items.add(createColorItem("", -8229279));
    this.items.add(createColorItem("", -9744334));
    this.items.add(createColorItem("", -12107224));
    this.items.add(createColorItem("", -12562380));
    this.items.add(createColorItem("", -16763343));
    this.items.add(createColorItem("", -2500135));
    this.items.add(createColorItem("", -5723992));
    this.items.add(createColorItem("", -11250604));
    this.items.add(createColorItem("", -14277082));
    this.items.add(createColorItem("", -5029252));
    this.items.add(createColorItem("", -5807969));
    this.items.add(createColorItem("", -10335043));
    this.items.add(createColorItem("", -13350725));
    this.items.add(createColorItem("", -14713174));
    this.items.add(createColorItem("", -16418177));
    this.items.add(createColorItem("", -16735596));
    this.items.add(createColorItem("", -14501230));
    this.items.add(createColorItem("", -11229837));
    this.items.add(createColorItem("", -10371198));
    this.items.add(createColorItem("", -8205157));
    this.items.add(createColorItem("", -5125515));
    this.items.add(createColorItem("", -3614387));
    this.items.add(createColorItem("", -2299283));
    this.items.add(createColorItem("", -1114541));
    this.items.add(createColorItem("", -67233));
    this.items.add(createColorItem("", -71574));
    this.items.add(createColorItem("", -209810));
    this.items.add(createColorItem("", -25804));
    this.items.add(createColorItem("", -26505));
    this.items.add(createColorItem("", -1416399));
    this.items.add(createColorItem("", -1882035));
    this.items.add(createColorItem("", -708809));
  }
  
  /**
   * Wraps one packed color int in a ColorBackgroundRes and returns it as the base BackgroundRes
   * type.
   */
  private BackgroundRes createColorItem(String name, int color)
  {
    ColorBackgroundRes item = new ColorBackgroundRes();
    // name must be non-null because the check below calls equals on it; every call here passes a
    // literal.
    item.setName(name);
    // The color value itself doubles as the icon ID.
    item.setIconID(color);
    item.setColor(color);
    // The "none" entry shows an icon from the assets instead of a color swatch
    if (name.equals("none"))
    {
      // The asset path replaces the icon, while the color set above stays on the item.
      item.setIconFileName("square/square_adjust_color_none.png");
      item.setIconType(BackgroundRes.IconType.ASSERT);
    }
    return item;
  }
  
  public List<BackgroundRes> getItems()
  {
    // Returns the list itself, not a copy, so changes made by a caller alter this object's items.
    return this.items;
  }
}
