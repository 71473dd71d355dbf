/*
 * Supplies the color swatches for the background color panel as a BgSource, one ColorBackgroundRes
 * per entry. The constructor builds thirty-six items from the first thirty-six color resource IDs
 * in colorResIds, each holding the resource ID rather than a resolved color. getInstance creates
 * one shared instance from the application context, and both ColorAdapter and the color panel read
 * it by position. getRes returns null for positions outside the list instead of throwing.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.color;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class ColorItemProvider
  implements BgSource
{
  /**
   * Created lazily by getInstance; every caller shares it, so adapter positions and getRes
   * positions refer to the same list.
   */
  private static ColorItemProvider instance;
  /**
   * Field initializers run before the constructor body, so the array is filled when the
   * constructor reads it; changing it later does not rebuild the items.
   */
  public Integer[] colorResIds = { R.color.white, R.color.black, R.color.bg_pink1, R.color.bg_pink2, R.color.bg_pink3, R.color.bg_pink4,R.color.bg_pink5,R.color.bg_pink6,R.color.bg_pink7,R.color.bg_pink8,R.color.bg_pink9, R.color.bg_pink10, R.color.bg_pink11, R.color.bg_pink12,R.color.bg_pink13,R.color.bg_pink14,R.color.bg_pink15,R.color.bg_pink16,R.color.bg_pink17,R.color.bg_pink18,R.color.bg_pink19, R.color.bg_pink20, R.color.bg_pink21, R.color.bg_pink22,R.color.bg_pink23,R.color.bg_pink24,R.color.bg_pink25,R.color.bg_pink26,R.color.bg_pink27,R.color.bg_pink28,R.color.bg_pink29, R.color.bg_pink30, R.color.bg_pink31, R.color.bg_pink32,R.color.bg_pink33,R.color.bg_pink34,R.color.bg_pink35 };
  private Context context;
  /**
   * Filled once in the constructor; its order is the display order.
   */
  private List<ColorBackgroundRes> items;
  
  public ColorItemProvider(Context context)
  {
    this.context = context;
    this.items = new ArrayList();
    // Each name after black ends in the index of the array entry it takes, e.g. color2 reads
    // colorResIds[2].
    this.items.add(createColorItem("white", this.colorResIds[0].intValue()));
    this.items.add(createColorItem("black", this.colorResIds[1].intValue()));
    this.items.add(createColorItem("color2", this.colorResIds[2].intValue()));
    this.items.add(createColorItem("color3", this.colorResIds[3].intValue()));
    this.items.add(createColorItem("color4", this.colorResIds[4].intValue()));
    this.items.add(createColorItem("color5", this.colorResIds[5].intValue()));
    this.items.add(createColorItem("color6", this.colorResIds[6].intValue()));
    this.items.add(createColorItem("color7", this.colorResIds[7].intValue()));
    this.items.add(createColorItem("color8", this.colorResIds[8].intValue()));
    this.items.add(createColorItem("color9", this.colorResIds[9].intValue()));
    this.items.add(createColorItem("color10", this.colorResIds[10].intValue()));
    this.items.add(createColorItem("color11", this.colorResIds[11].intValue()));
    this.items.add(createColorItem("color12", this.colorResIds[12].intValue()));
    this.items.add(createColorItem("color13", this.colorResIds[13].intValue()));
    this.items.add(createColorItem("color14", this.colorResIds[14].intValue()));
    this.items.add(createColorItem("color15", this.colorResIds[15].intValue()));
    this.items.add(createColorItem("color16", this.colorResIds[16].intValue()));
    this.items.add(createColorItem("color17", this.colorResIds[17].intValue()));
    this.items.add(createColorItem("color18", this.colorResIds[18].intValue()));
    this.items.add(createColorItem("color19", this.colorResIds[19].intValue()));
    this.items.add(createColorItem("color20", this.colorResIds[20].intValue()));
    this.items.add(createColorItem("color21", this.colorResIds[21].intValue()));
    this.items.add(createColorItem("color22", this.colorResIds[22].intValue()));
    this.items.add(createColorItem("color23", this.colorResIds[23].intValue()));
    this.items.add(createColorItem("color24", this.colorResIds[24].intValue()));
    this.items.add(createColorItem("color25", this.colorResIds[25].intValue()));
    this.items.add(createColorItem("color26", this.colorResIds[26].intValue()));
    this.items.add(createColorItem("color27", this.colorResIds[27].intValue()));
    this.items.add(createColorItem("color28", this.colorResIds[28].intValue()));
    this.items.add(createColorItem("color29", this.colorResIds[29].intValue()));
    this.items.add(createColorItem("color30", this.colorResIds[30].intValue()));
    this.items.add(createColorItem("color31", this.colorResIds[31].intValue()));
    this.items.add(createColorItem("color32", this.colorResIds[32].intValue()));
    this.items.add(createColorItem("color33", this.colorResIds[33].intValue()));
    this.items.add(createColorItem("color34", this.colorResIds[34].intValue()));
    this.items.add(createColorItem("color35", this.colorResIds[35].intValue()));
  }
  
  public static ColorItemProvider getInstance(Context context)
  {
    if (instance == null) {
      // Storing the application context keeps the shared instance from holding on to whichever
      // Activity or view context called first; later calls ignore their context.
      instance = new ColorItemProvider(context.getApplicationContext());
    }
    return instance;
  }
  
  /**
   * Stores the color resource ID through setColorRes instead of a color value, so resolving it to
   * a color is left to ColorBackgroundRes.
   */
  protected ColorBackgroundRes createColorItem(String name, int colorRes)
  {
    ColorBackgroundRes item = new ColorBackgroundRes();
    // Each item gets the application context taken by getInstance, or whatever context was passed
    // to the public constructor directly.
    item.setContext(this.context);
    item.setName(name);
    item.setColorRes(colorRes);
    return item;
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public BackgroundRes getRes(int index)
  {
    int count = getCount();
    // Example: with thirty-six items, index 36 or -1 returns null, while 0 through 35 return an
    // item.
    if ((index < 0) || (index >= count)) {
      return null;
    }
    return this.items.get(index);
  }
}
