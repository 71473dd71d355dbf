package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;

/**
 * Catalogue of every background, built once per process. allItems holds them in creation order.
 * Each category list holds the same objects in that same order, so an item's category index and
 * its allItems index differ by the number of entries added before its category.
 */
public class BgManager implements BgSource {
    /**
     * Set on the first getInstance call and never replaced.
     */
    private static BgManager instance;
    private Context context;
    private List<BackgroundRes> allItems = new ArrayList();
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
        // Five-argument form: name, shown name, icon path, image path. Both home entries use the
        // same image file; only their icons differ.
        this.allItems.add(createItem(context.getString(R.string.white), context.getString(R.string.white), "newbackgroud/color/01.jpg", "newbackgroud/color/01.jpg", BgType.home));
        this.allItems.add(createItem(context.getString(R.string.blur), context.getString(R.string.blur), "newbackgroud/home/img_bg_blur.jpg", "newbackgroud/color/01.jpg", BgType.home));
        // This has to stay the first category loaded. findByName returns the first match, and
        // every category names its items "1", "2", and so on. A numeric name therefore resolves to
        // the COLOR entry.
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
        // Splits allItems into per-category lists once all loading is done. Every entry built here
        // is a LocalImageBg, so the instanceof test passes for each one. A type with no branch
        // below is kept only in allItems.
        for (BackgroundRes bgImageRes : this.allItems) {
            if (bgImageRes instanceof BgImageRes) {
                BgImageRes bgImageRes2 = (BgImageRes) bgImageRes;
                if (bgImageRes2.getBgType() == BgType.home) {
                    this.homeItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.COLOR) {
                    this.colorItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.GRADIENT) {
                    this.gradientItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.IMAGE) {
                    this.imageItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.RIPPLE) {
                    this.rippleItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.HALLOWEEN) {
                    this.halloweenItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.AUTUMN) {
                    this.autumnItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.MOUTH) {
                    this.mouthItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.LOVERED) {
                    this.loveRedItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.LOVEGREEN) {
                    this.loveGreenItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.EMOJI) {
                    this.emojiItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.TRIANGLE) {
                    this.triangleItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.KIMO) {
                    this.kimoItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.TOY) {
                    this.toyItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.VALENTINE) {
                    this.valentineItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.DESSERT) {
                    this.dessertItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.MAKEUPS) {
                    this.makeupItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.YELLOW) {
                    this.yellowItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.GOLDEN) {
                    this.goldenItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.GOLDEN2) {
                    this.golden2Items.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.XMAS) {
                    this.xmasItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.LIGHT) {
                    this.lightItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.SCRUB) {
                    this.scrubItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.DARK) {
                    this.darkItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.VALENTINE2) {
                    this.valentine2Items.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.COLORFUL) {
                    this.colorfulItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.LINE) {
                    this.lineItems.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.YELLOW2) {
                    this.yellow2Items.add(bgImageRes2);
                } else if (bgImageRes2.getBgType() == BgType.AUTUMN2) {
                    this.autumn2Items.add(bgImageRes2);
                }
            }
        }
    }

    /**
     * Lazy creation with no synchronization. The Context from the first call is kept for the life
     * of the instance; later arguments are ignored.
     */
    public static BgManager getInstance(Context context) {
        if (instance == null) {
            instance = new BgManager(context);
        }
        return instance;
    }

    /**
     * Appends one category to allItems. Any exception is printed and swallowed. On a failure the
     * items already added for this category stay, and loading continues with the next category.
     */
    private void loadCategory(BgType bgType) {
        try {
            String name = bgType.getName();
            String str;
            String valueOf;
            // Color items are named 1..n in array order. The color string serves as both the icon
            // and the image path, so the second value "#ffffff" becomes item "2" with "#ffffff" as
            // both paths.
            if (bgType == BgType.COLOR) {
                int i = 0;
                for (String str2 : getColorValues()) {
                    i++;
                    this.allItems.add(createItem(String.valueOf(i), str2, str2, bgType));
                }
            } else if (bgType.isOnline()) {
                // Numbering starts at 1 and includes getNumber(), so a count of 0 adds nothing. A
                // category whose name is "x" with a count of 3 yields x/1.jpg, x/2.jpg and
                // x/3.jpg.
                for (int i2 = 1; i2 <= bgType.getNumber(); i2++) {
                    str = name + "/" + i2 + ".jpg";
                    valueOf = String.valueOf(i2);
                    this.allItems.add(createItem(valueOf, str, str, bgType, true));
                }
            } else {
                // Same file naming as the online branch, but these paths are read as assets.
                for (int i3 = 1; i3 <= bgType.getNumber(); i3++) {
                    str = name + "/" + i3 + ".jpg";
                    valueOf = String.valueOf(i3);
                    this.allItems.add(createItem(valueOf, str, str, bgType));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first value "#" is not a parsable color, so BgAdapter shows a palette icon at position 0
     * instead of parsing it. The array order fixes both the item names and the adapter positions.
     */
    private String[] getColorValues() {
        return new String[]{"#", "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000", "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000", "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10", "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77", "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e", "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231", "#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129"};
    }

    /**
     * Items built through this overload always have a null shown name.
     */
    protected BgImageRes createItem(String str, String str2, String str3, BgType bgType) {
        return createItem(str, null, str2, str3, bgType);
    }

    protected BgImageRes createItem(String str, String str2, String str3, BgType bgType, boolean z) {
        return createItem(str, null, str2, str3, bgType, z);
    }

    /**
     * The icon and the image are both typed ASSERT, so their paths are taken relative to the app
     * assets.
     */
    protected BgImageRes createItem(String str, String str2, String str3, String str4, BgType bgType) {
        BgImageRes localImageBg = new LocalImageBg();
        localImageBg.setContext(this.context);
        localImageBg.setName(str);
        localImageBg.setIconFileName(str3);
        localImageBg.setIconType(BackgroundRes.IconType.ASSERT);
        localImageBg.setImageFileName(str4);
        localImageBg.setImageType(BackgroundRes.IconType.ASSERT);
        localImageBg.setBgType(bgType);
        localImageBg.setShowName(str2);
        return localImageBg;
    }

    /**
     * Same as the five-argument overload plus the online flag. The online resource name is always
     * the image path.
     */
    private BgImageRes createItem(String str, String str2, String str3, String str4, BgType bgType, boolean z) {
        BgImageRes localImageBg = new LocalImageBg();
        localImageBg.setContext(this.context);
        localImageBg.setName(str);
        localImageBg.setIconFileName(str3);
        localImageBg.setIconType(BackgroundRes.IconType.ASSERT);
        localImageBg.setImageFileName(str4);
        localImageBg.setImageType(BackgroundRes.IconType.ASSERT);
        localImageBg.setBgType(bgType);
        localImageBg.setShowName(str2);
        localImageBg.setOnline(z);
        localImageBg.setOnlineResName(str4);
        return localImageBg;
    }

    /**
     * Counts all of allItems, including the three fixed entries, not a single category.
     */
    @Override
    public int getCount() {
        return this.allItems.size();
    }

    /**
     * Sizes the adapter for one category. IMAGE has no case and reports 0 even though imageItems
     * holds one entry, so no adapter lists it.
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
    public BackgroundRes getRes(int i) {
        return (BackgroundRes) this.allItems.get(i);
    }

    /**
     * Only some categories check the upper bound and return null past the end; the rest throw
     * IndexOutOfBoundsException. A negative position throws in every list-backed case, and IMAGE
     * always returns null.
     */
    public BackgroundRes getCategoryItem(int position, BgType bgType) {
        switch (bgType) {
            case COLOR:
                return (BackgroundRes) this.colorItems.get(position);
            case GRADIENT:
                return (BackgroundRes) this.gradientItems.get(position);
            case IMAGE:
                return null;
            case RIPPLE:
                return (BackgroundRes) this.rippleItems.get(position);
            case HALLOWEEN:
                if (position < this.halloweenItems.size()) {
                    return (BackgroundRes) this.halloweenItems.get(position);
                }
                return null;
            case AUTUMN:
                if (position < this.autumnItems.size()) {
                    return (BackgroundRes) this.autumnItems.get(position);
                }
                return null;
            case MOUTH:
                return (BackgroundRes) this.mouthItems.get(position);
            case LOVERED:
                return (BackgroundRes) this.loveRedItems.get(position);
            case LOVEGREEN:
                return (BackgroundRes) this.loveGreenItems.get(position);
            case EMOJI:
                return (BackgroundRes) this.emojiItems.get(position);
            case TRIANGLE:
                return (BackgroundRes) this.triangleItems.get(position);
            case KIMO:
                return (BackgroundRes) this.kimoItems.get(position);
            case TOY:
                return (BackgroundRes) this.toyItems.get(position);
            case VALENTINE:
                return (BackgroundRes) this.valentineItems.get(position);
            case VALENTINE2:
                return (BackgroundRes) this.valentine2Items.get(position);
            case home:
                return (BackgroundRes) this.homeItems.get(position);
            case DESSERT:
                if (position < this.dessertItems.size()) {
                    return (BackgroundRes) this.dessertItems.get(position);
                }
                return null;
            case YELLOW:
                if (position < this.yellowItems.size()) {
                    return (BackgroundRes) this.yellowItems.get(position);
                }
                return null;
            case MAKEUPS:
                if (position < this.makeupItems.size()) {
                    return (BackgroundRes) this.makeupItems.get(position);
                }
                return null;
            case XMAS:
                if (position < this.xmasItems.size()) {
                    return (BackgroundRes) this.xmasItems.get(position);
                }
                return null;
            case GOLDEN:
                if (position < this.goldenItems.size()) {
                    return (BackgroundRes) this.goldenItems.get(position);
                }
                return null;
            case GOLDEN2:
                if (position < this.golden2Items.size()) {
                    return (BackgroundRes) this.golden2Items.get(position);
                }
                return null;
            case LIGHT:
                if (position < this.lightItems.size()) {
                    return (BackgroundRes) this.lightItems.get(position);
                }
                return null;
            case SCRUB:
                if (position < this.scrubItems.size()) {
                    return (BackgroundRes) this.scrubItems.get(position);
                }
                return null;
            case DARK:
                if (position < this.darkItems.size()) {
                    return (BackgroundRes) this.darkItems.get(position);
                }
                return null;
            case COLORFUL:
                if (position < this.colorfulItems.size()) {
                    return (BackgroundRes) this.colorfulItems.get(position);
                }
                return null;
            case LINE:
                if (position < this.lineItems.size()) {
                    return (BackgroundRes) this.lineItems.get(position);
                }
                return null;

            case YELLOW2:
                if (position < this.yellow2Items.size()) {
                    return (BackgroundRes) this.yellow2Items.get(position);
                }
                return null;
            case AUTUMN2:
                if (position < this.autumn2Items.size()) {
                    return (BackgroundRes) this.autumn2Items.get(position);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Linear search in allItems order that returns the first exact name match, or null. A null
     * argument throws NullPointerException from compareTo.
     */
    public BackgroundRes findByName(String str) {
        for (int i = 0; i < this.allItems.size(); i++) {
            BackgroundRes backgroundRes = (BackgroundRes) this.allItems.get(i);
            if (backgroundRes.getName().compareTo(str) == 0) {
                return backgroundRes;
            }
        }
        return null;
    }
}
