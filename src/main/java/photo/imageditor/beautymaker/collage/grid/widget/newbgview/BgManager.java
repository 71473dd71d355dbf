/*
 * Builds the catalogue of background items once, on the first getInstance call, and serves it by
 * global index, by category position and by name. The private constructor fills allItems with
 * fixed entries and then each category in a set order. It then copies every item into the list for
 * its BgType, keeping load order, so category position i is the i-th item loaded for that type.
 * BgAdapter reads getCategoryCount and getCategoryItem, while getCount and getRes expose the flat
 * list through BgSource. The lists are filled only inside the constructor, so the catalogue does
 * not change after getInstance returns.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;

public class BgManager implements BgSource {
    /**
     * Singleton built lazily by getInstance.
     */
    private static BgManager instance;
    /**
     * The context from the first getInstance call. It is handed to every item that createItem
     * builds.
     */
    private Context context;
    /**
     * Flat list in load order. getRes, getCount and findByName read it, and the per-category lists
     * below are filled from it.
     */
    private List<BackgroundRes> allItems = new ArrayList();
    /**
     * Each per-category list holds the items of one BgType in load order. Some are declared with
     * BackgroundRes elements, but every element added is a BgImageRes.
     */
    private List<BackgroundRes> colorItems = new ArrayList();
    private List<BgImageRes> dessertItems = new ArrayList();
    private List<BackgroundRes> emojiItems = new ArrayList();
    private List<BgImageRes> golden2Items = new ArrayList();
    private List<BgImageRes> goldenItems = new ArrayList();
    private List<BackgroundRes> gradientItems = new ArrayList();
    private List<BgImageRes> halloweenItems = new ArrayList();
    private List<BgImageRes> homeItems = new ArrayList();
    private List<BackgroundRes> imageItems = new ArrayList();
    private List<BackgroundRes> kimoItems = new ArrayList();
    private List<BgImageRes> lightItems = new ArrayList();
    private List<BgImageRes> lineItems = new ArrayList();
    private List<BackgroundRes> loveGreenItems = new ArrayList();
    private List<BackgroundRes> loveRedItems = new ArrayList();
    private List<BgImageRes> makeupItems = new ArrayList();
    private List<BackgroundRes> mouthItems = new ArrayList();
    private List<BackgroundRes> rippleItems = new ArrayList();
    private List<BgImageRes> scrubItems = new ArrayList();
    private List<BackgroundRes> toyItems = new ArrayList();
    private List<BackgroundRes> triangleItems = new ArrayList();
    private List<BackgroundRes> valentine2Items = new ArrayList();
    private List<BgImageRes> xmasItems = new ArrayList();
    private List<BgImageRes> yellow2Items = new ArrayList();
    private List<BgImageRes> yellowItems = new ArrayList();

    private List<BgImageRes> autumn2Items = new ArrayList();
    private List<BgImageRes> autumnItems = new ArrayList();
    private List<BgImageRes> colorfulItems = new ArrayList();
    private List<BgImageRes> darkItems = new ArrayList();

    private List<BackgroundRes> valentineItems = new ArrayList();

    /**
     * The order of these steps matters. getRes(i) indexes allItems, so the three fixed entries
     * always take indices 0 to 2, and the categories follow in the order loaded below. Reordering
     * the loadCategory calls shifts every getItem index.
     */
    private BgManager(Context context) {
        this.context = context;
        // This entry has type IMAGE and empty icon and image paths. getCategoryCount reports 0 for
        // IMAGE and getCategoryItem returns null for it, so this entry is reachable only through
        // getRes(0) or findByName.
        this.allItems.add(createItem("bg_blur", "", "", BgType.IMAGE));
        // Fixed white entry with type home. Its display name equals its name, and its icon and
        // image use the same asset.
        this.allItems.add(createItem(context.getString(R.string.white), context.getString(R.string.white), "newbackgroud/color/01.jpg", "newbackgroud/color/01.jpg", BgType.home));
        // Fixed blur entry with type home. Its icon asset differs from its image asset. Both home
        // entries end up at homeItems positions 0 and 1.
        this.allItems.add(createItem(context.getString(R.string.blur), context.getString(R.string.blur), "newbackgroud/home/img_bg_blur.jpg", "newbackgroud/color/01.jpg", BgType.home));
        // COLOR loads first and adds 52 entries. After the fixed entries these fill allItems
        // indices 3 to 54, so GRADIENT starts at index 55.
        loadCategory(BgType.COLOR);
        loadCategory(BgType.GRADIENT);
        loadCategory(BgType.VALENTINE);
        loadCategory(BgType.VALENTINE2);
        loadCategory(BgType.SCRUB);
        loadCategory(BgType.GOLDEN);
        loadCategory(BgType.GOLDEN2);
        loadCategory(BgType.MOUTH);
        loadCategory(BgType.LOVERED);
        loadCategory(BgType.LIGHT);
        loadCategory(BgType.DARK);
        loadCategory(BgType.COLORFUL);
        loadCategory(BgType.LINE);
        loadCategory(BgType.MAKEUPS);
        loadCategory(BgType.RIPPLE);
        loadCategory(BgType.TOY);
        loadCategory(BgType.XMAS);
        loadCategory(BgType.LOVEGREEN);
        loadCategory(BgType.YELLOW);
        loadCategory(BgType.YELLOW2);
        loadCategory(BgType.HALLOWEEN);
        loadCategory(BgType.AUTUMN);
        loadCategory(BgType.AUTUMN2);
        loadCategory(BgType.EMOJI);
        loadCategory(BgType.TRIANGLE);
        loadCategory(BgType.KIMO);
        loadCategory(BgType.DESSERT);
        // Splits allItems into per-type lists. Iterating allItems keeps each category in its load
        // order, so a category's first loaded item is its position 0.
        for (BackgroundRes res : this.allItems) {
            // Every entry comes from createItem, which builds a LocalImageBg typed as BgImageRes,
            // so this test passes for all of them.
            if (res instanceof BgImageRes) {
                BgImageRes bgImageRes = (BgImageRes) res;
                if (bgImageRes.getBgType() == BgType.home) {
                    this.homeItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.COLOR) {
                    this.colorItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.GRADIENT) {
                    this.gradientItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.IMAGE) {
                    this.imageItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.RIPPLE) {
                    this.rippleItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.HALLOWEEN) {
                    this.halloweenItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.AUTUMN) {
                    this.autumnItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.MOUTH) {
                    this.mouthItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.LOVERED) {
                    this.loveRedItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.LOVEGREEN) {
                    this.loveGreenItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.EMOJI) {
                    this.emojiItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.TRIANGLE) {
                    this.triangleItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.KIMO) {
                    this.kimoItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.TOY) {
                    this.toyItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.VALENTINE) {
                    this.valentineItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.DESSERT) {
                    this.dessertItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.MAKEUPS) {
                    this.makeupItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.YELLOW) {
                    this.yellowItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.GOLDEN) {
                    this.goldenItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.GOLDEN2) {
                    this.golden2Items.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.XMAS) {
                    this.xmasItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.LIGHT) {
                    this.lightItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.SCRUB) {
                    this.scrubItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.DARK) {
                    this.darkItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.VALENTINE2) {
                    this.valentine2Items.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.COLORFUL) {
                    this.colorfulItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.LINE) {
                    this.lineItems.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.YELLOW2) {
                    this.yellow2Items.add(bgImageRes);
                } else if (bgImageRes.getBgType() == BgType.AUTUMN2) {
                    this.autumn2Items.add(bgImageRes);
                }
            }
        }
    }

    /**
     * The first call builds the catalogue. Later calls return the same instance and ignore their
     * context argument.
     */
    public static BgManager getInstance(Context context) {
        if (instance == null) {
            instance = new BgManager(context);
        }
        return instance;
    }

    /**
     * Appends the items of one category to allItems. Names are 1-based counters, and the icon and
     * image share one path.
     */
    private void loadCategory(BgType bgType) {
        try {
            String name = bgType.getName();
            String path;
            String itemName;
            if (bgType == BgType.COLOR) {
                // Color items use the color string as both icon and image path. For example, the
                // second value "#ffffff" gets the name "2".
                int i = 0;
                for (String color : getColorValues()) {
                    i++;
                    this.allItems.add(createItem(String.valueOf(i), color, color, bgType));
                }
            } else if (bgType.isOnline()) {
                for (int i = 1; i <= bgType.getNumber(); i++) {
                    // With getNumber() = 3 this produces "<name>/1.jpg", "<name>/2.jpg" and
                    // "<name>/3.jpg", named "1" to "3".
                    path = name + "/" + i + ".jpg";
                    itemName = String.valueOf(i);
                    this.allItems.add(createItem(itemName, path, path, bgType, true));
                }
            } else {
                for (int i = 1; i <= bgType.getNumber(); i++) {
                    path = name + "/" + i + ".jpg";
                    itemName = String.valueOf(i);
                    this.allItems.add(createItem(itemName, path, path, bgType));
                }
            }
        } catch (Exception exception) {
            // The exception is only printed. Items added before it stay in allItems, and the
            // constructor goes on to the next category.
            exception.printStackTrace();
        }
    }

    /**
     * The first value "#" is the placeholder entry. BgAdapter draws it with the palette icon at
     * position 0 and never passes it to Color.parseColor. Every later value is a full hex color.
     */
    private String[] getColorValues() {
        return new String[]{"#", "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000", "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000", "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10", "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77", "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e", "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231", "#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129"};
    }

    /**
     * Offline item with no display name. It delegates with showName set to null.
     */
    protected BgImageRes createItem(String name, String iconPath, String imagePath, BgType bgType) {
        return createItem(name, null, iconPath, imagePath, bgType);
    }

    /**
     * Online item with no display name. It delegates to the builder that also records the online
     * resource name.
     */
    protected BgImageRes createItem(String name, String iconPath, String imagePath, BgType bgType, boolean online) {
        return createItem(name, null, iconPath, imagePath, bgType, online);
    }

    /**
     * Core builder for offline items. Icon and image both get the ASSERT type, and it does not
     * call setOnline, so the item keeps BgImageRes's default online flag.
     */
    protected BgImageRes createItem(String name, String showName, String iconPath, String imagePath, BgType bgType) {
        BgImageRes item = new LocalImageBg();
        item.setContext(this.context);
        item.setName(name);
        item.setIconFileName(iconPath);
        item.setIconType(BackgroundRes.IconType.ASSERT);
        item.setImageFileName(imagePath);
        item.setImageType(BackgroundRes.IconType.ASSERT);
        item.setBgType(bgType);
        item.setShowName(showName);
        return item;
    }

    /**
     * Same as the five-argument builder, but it also sets the online flag and uses imagePath as
     * the online resource name, for example "<name>/2.jpg".
     */
    private BgImageRes createItem(String name, String showName, String iconPath, String imagePath, BgType bgType, boolean online) {
        BgImageRes item = new LocalImageBg();
        item.setContext(this.context);
        item.setName(name);
        item.setIconFileName(iconPath);
        item.setIconType(BackgroundRes.IconType.ASSERT);
        item.setImageFileName(imagePath);
        item.setImageType(BackgroundRes.IconType.ASSERT);
        item.setBgType(bgType);
        item.setShowName(showName);
        item.setOnline(online);
        item.setOnlineResName(imagePath);
        return item;
    }

    @Override
    public int getCount() {
        // Counts every entry, including the fixed ones before the first category.
        return this.allItems.size();
    }

    /**
     * Any type without a case here, such as IMAGE, reports 0 items, so an adapter for it shows
     * nothing.
     */
    public int getCategoryCount(BgType bgType) {
        switch (bgType) {
            case COLOR:
                return this.colorItems.size();
            case GRADIENT:
                return this.gradientItems.size();
            case RIPPLE:
                return this.rippleItems.size();
            case HALLOWEEN:
                return this.halloweenItems.size();
            case AUTUMN:
                return this.autumnItems.size();
            case MOUTH:
                return this.mouthItems.size();
            case LOVERED:
                return this.loveRedItems.size();
            case LOVEGREEN:
                return this.loveGreenItems.size();
            case EMOJI:
                return this.emojiItems.size();
            case TRIANGLE:
                return this.triangleItems.size();
            case KIMO:
                return this.kimoItems.size();
            case TOY:
                return this.toyItems.size();
            case VALENTINE:
                return this.valentineItems.size();
            case home:
                return this.homeItems.size();
            case DESSERT:
                return this.dessertItems.size();
            case MAKEUPS:
                return this.makeupItems.size();
            case YELLOW:
                return this.yellowItems.size();
            case YELLOW2:
                return this.yellow2Items.size();
            case GOLDEN:
                return this.goldenItems.size();
            case GOLDEN2:
                return this.golden2Items.size();
            case XMAS:
                return this.xmasItems.size();
            case LIGHT:
                return this.lightItems.size();
            case SCRUB:
                return this.scrubItems.size();
            case DARK:
                return this.darkItems.size();
            case VALENTINE2:
                return this.valentine2Items.size();
            case COLORFUL:
                return this.colorfulItems.size();
            case LINE:
                return this.lineItems.size();
            case AUTUMN2:
                return this.autumn2Items.size();
            default:
                return 0;
        }
    }

    @Override
    public BackgroundRes getRes(int index) {
        // List.get throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
        return this.allItems.get(index);
    }

    /**
     * Cases without a size check, such as COLOR, GRADIENT and RIPPLE, throw
     * IndexOutOfBoundsException when the position is out of range. Cases with a check, such as
     * HALLOWEEN and DESSERT, return null instead. IMAGE and unlisted types return null.
     */
    public BackgroundRes getCategoryItem(int position, BgType bgType) {
        switch (bgType) {
            case COLOR:
                return this.colorItems.get(position);
            case GRADIENT:
                return this.gradientItems.get(position);
            case IMAGE:
                return null;
            case RIPPLE:
                return this.rippleItems.get(position);
            case HALLOWEEN:
                // For example, with 10 halloween items, position 10 returns null instead of
                // throwing.
                if (position < this.halloweenItems.size()) {
                    return this.halloweenItems.get(position);
                }
                return null;
            case AUTUMN:
                if (position < this.autumnItems.size()) {
                    return this.autumnItems.get(position);
                }
                return null;
            case MOUTH:
                return this.mouthItems.get(position);
            case LOVERED:
                return this.loveRedItems.get(position);
            case LOVEGREEN:
                return this.loveGreenItems.get(position);
            case EMOJI:
                return this.emojiItems.get(position);
            case TRIANGLE:
                return this.triangleItems.get(position);
            case KIMO:
                return this.kimoItems.get(position);
            case TOY:
                return this.toyItems.get(position);
            case VALENTINE:
                return this.valentineItems.get(position);
            case VALENTINE2:
                return this.valentine2Items.get(position);
            case home:
                return this.homeItems.get(position);
            case DESSERT:
                if (position < this.dessertItems.size()) {
                    return this.dessertItems.get(position);
                }
                return null;
            case YELLOW:
                if (position < this.yellowItems.size()) {
                    return this.yellowItems.get(position);
                }
                return null;
            case MAKEUPS:
                if (position < this.makeupItems.size()) {
                    return this.makeupItems.get(position);
                }
                return null;
            case XMAS:
                if (position < this.xmasItems.size()) {
                    return this.xmasItems.get(position);
                }
                return null;
            case GOLDEN:
                if (position < this.goldenItems.size()) {
                    return this.goldenItems.get(position);
                }
                return null;
            case GOLDEN2:
                if (position < this.golden2Items.size()) {
                    return this.golden2Items.get(position);
                }
                return null;
            case LIGHT:
                if (position < this.lightItems.size()) {
                    return this.lightItems.get(position);
                }
                return null;
            case SCRUB:
                if (position < this.scrubItems.size()) {
                    return this.scrubItems.get(position);
                }
                return null;
            case DARK:
                if (position < this.darkItems.size()) {
                    return this.darkItems.get(position);
                }
                return null;
            case COLORFUL:
                if (position < this.colorfulItems.size()) {
                    return this.colorfulItems.get(position);
                }
                return null;
            case LINE:
                if (position < this.lineItems.size()) {
                    return this.lineItems.get(position);
                }
                return null;

            case YELLOW2:
                if (position < this.yellow2Items.size()) {
                    return this.yellow2Items.get(position);
                }
                return null;
            case AUTUMN2:
                if (position < this.autumn2Items.size()) {
                    return this.autumn2Items.get(position);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Linear scan of allItems that returns the first item whose name is exactly equal, or null if
     * none matches. A null name makes compareTo throw NullPointerException. Category names "1",
     * "2", and so on repeat across categories, so such a name matches the earliest-loaded category
     * that has it, which is COLOR unless a fixed entry shares the name.
     */
    public BackgroundRes findByName(String name) {
        for (int i = 0; i < this.allItems.size(); i++) {
            BackgroundRes backgroundRes = this.allItems.get(i);
            if (backgroundRes.getName().compareTo(name) == 0) {
                return backgroundRes;
            }
        }
        return null;
    }
}
