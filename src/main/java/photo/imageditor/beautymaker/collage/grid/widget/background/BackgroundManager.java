/*
 * Builds a fixed list of eleven background resources once and serves them by position through the
 * BgSource interface. The private constructor fills the list in display order: five solid colors,
 * then six image backgrounds read from app assets. getInstance creates the single instance on its
 * first call and returns it afterwards, so every caller shares the list and the context captured
 * then.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class BackgroundManager
  implements BgSource
{
  public static BackgroundManager instance;
  private List<BackgroundRes> backgrounds = new ArrayList();
  private Context context;
  
  private BackgroundManager(Context context)
  {
    this.context = context;
    // Positions follow insertion order, so bg_1 is position 0 and bg_11 is position 10.
    this.backgrounds.add(createResBackground("bg_1", Color.WHITE));
    this.backgrounds.add(createResBackground("bg_2", Color.BLACK));
    this.backgrounds.add(createResBackground("bg_3", Color.parseColor("#4285f4")));
    this.backgrounds.add(createResBackground("bg_4", Color.parseColor("#FF4081")));
    this.backgrounds.add(createResBackground("bg_5", Color.parseColor("#f8e71c")));
    // Each image background uses the same asset path for its icon and its full image.
    this.backgrounds.add(createAssetBackground("bg_6", "backgrounds/icon/img_bg_5.jpg", "backgrounds/icon/img_bg_5.jpg"));
    this.backgrounds.add(createAssetBackground("bg_7", "backgrounds/icon/img_bg_6.jpg", "backgrounds/icon/img_bg_6.jpg"));
    this.backgrounds.add(createAssetBackground("bg_8", "backgrounds/icon/img_bg_1.jpg", "backgrounds/icon/img_bg_1.jpg"));
    this.backgrounds.add(createAssetBackground("bg_9", "backgrounds/icon/img_bg_2.jpg", "backgrounds/icon/img_bg_2.jpg"));
    this.backgrounds.add(createAssetBackground("bg_10", "backgrounds/icon/img_bg_3.jpg", "backgrounds/icon/img_bg_3.jpg"));
    this.backgrounds.add(createAssetBackground("bg_11", "backgrounds/icon/img_bg_4.jpg", "backgrounds/icon/img_bg_4.jpg"));
  }
  
  public static BackgroundManager getInstance(Context context)
  {
    // Unlike ColorItemProvider, the caller's context is stored as given, not its application
    // context.
    if (instance == null) {
      instance = new BackgroundManager(context);
    }
    return instance;
  }
  
  /**
   * Returns a SolidColorRes through the BgImageRes type, so solid colors and images share one
   * list; only the icon type is set, as RES.
   */
  private BgImageRes createResBackground(String name, int color)
  {
    SolidColorRes res = new SolidColorRes();
    res.setContext(this.context);
    res.setName(name);
    res.setColor(color);
    res.setIconType(BackgroundRes.IconType.RES);
    return res;
  }
  
  protected BgImageRes createAssetBackground(String name, String iconFileName, String imageFileName)
  {
    BgImageRes res = new BgImageRes();
    res.setContext(this.context);
    res.setName(name);
    res.setIconFileName(iconFileName);
    res.setIconType(BackgroundRes.IconType.ASSERT);
    res.setImageFileName(imageFileName);
    res.setImageType(BackgroundRes.IconType.ASSERT);
    return res;
  }
  
  @Override
  public int getCount()
  {
    return this.backgrounds.size();
  }
  
  @Override
  public BackgroundRes getRes(int position)
  {
    // Out-of-range positions throw from List.get, unlike ColorItemProvider.getRes, which returns
    // null.
    return this.backgrounds.get(position);
  }
}
