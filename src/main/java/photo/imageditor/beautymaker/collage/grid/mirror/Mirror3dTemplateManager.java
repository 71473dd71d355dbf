/*
 * Supplies the 3D mirror templates as a list of background resources that the bar views read by
 * position. The constructor fills the list once through populateItems, which builds each entry
 * with createItem. getItem, getRes and getCount then read that list, so list order is the order
 * shown to users. Entries come in left and right pairs, and each loads its icon and full image
 * from the same asset path under mirror/s/.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class Mirror3dTemplateManager implements BgSource {
    Context context;
    /**
     * Holds the entries in display order. Positions passed to getItem come straight from list
     * views built over this list.
     */
    List<MirrorItem> items = new ArrayList<MirrorItem>();

    @Override
    public BackgroundRes getRes(int index) {
        return getItem(index);
    }

    public Mirror3dTemplateManager(Context c) {
        context = c;

        // With these arguments every entry gets a count of 3 and a padding of 10, because
        // populateItems passes its ratio argument on as each item's padding.
        populateItems(3, 10, 2);
    }

    /**
     * Builds one asset-backed item. The path r is used as both the icon file and the image file,
     * color and count are copied as given, and the manager's context is attached so the item can
     * load its assets.
     */
    protected MirrorItem createItem(String name, StickerInfo.FitType scaleType, String r,
                                          String m, List<Rect> rects, int padding,  int c, int count) {
        MirrorItem item = new MirrorItem();
        item.setName(name);
        item.setIconFileName(r);
        item.setIconType(BackgroundRes.IconType.ASSERT);

        item.setPadding(padding);
        item.setColor(c);
        item.setCount(count);

        item.setImageFileName(r);
        item.setImageType(BackgroundRes.IconType.ASSERT);
        item.setScaleType(scaleType);
        item.setContext(context);

        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public MirrorItem getItem(int pos) {
        return items.get(pos);
    }

    public void populateItems(int count, int ratio, int type) {
        // Clearing first lets populateItems be called again with new values without duplicating
        // the twenty entries.
        items.clear();

        List<Rect> rects = new ArrayList<Rect>();

        String imageTemplatePath = "mirror/s/";

        // Each name ending in _r is the right-hand partner of the entry just before it and loads
        // r.png from the same folder as its l.png. All entries use TITLE fit and color 0. Example:
        // index 0 loads mirror/s/heart2/l.png and index 1 loads mirror/s/heart2/r.png.
        items.add(createItem("3d_heart2", StickerInfo.FitType.TITLE, imageTemplatePath + "heart2/l.png",
                "shape/heart2/l.png", null, ratio, 0, count));

        items.add(createItem("3d_heart2_r", StickerInfo.FitType.TITLE, imageTemplatePath + "heart2/r.png",
                imageTemplatePath + "heart2/r.png", null, ratio, 0, count));

        items.add(createItem("3d_shield", StickerInfo.FitType.TITLE, imageTemplatePath + "shield/l.png",
                imageTemplatePath + "shield/l.png", null, ratio, 0, count));

        items.add(createItem("3d_shield_r", StickerInfo.FitType.TITLE, imageTemplatePath + "shield/r.png",
                imageTemplatePath + "shield/r.png", null, ratio, 0, count));

        items.add(createItem("3d_double_heart", StickerInfo.FitType.TITLE, imageTemplatePath + "double_heart/l.png",
                imageTemplatePath + "double_heart/l.png", null, ratio, 0, count));

        items.add(createItem("3d_double_heart_r", StickerInfo.FitType.TITLE, imageTemplatePath + "double_heart/r.png",
                imageTemplatePath + "double_heart/r.png", null, ratio, 0, count));

        items.add(createItem("3d_yezi", StickerInfo.FitType.TITLE, imageTemplatePath + "leaf/l.png",
                imageTemplatePath + "leaf/l.png", null, ratio, 0, count));

        items.add(createItem("3d_yezi_r", StickerInfo.FitType.TITLE, imageTemplatePath + "leaf/r.png",
                imageTemplatePath + "leaf/r.png", null, ratio, 0, count));

        items.add(createItem("3d_fly", StickerInfo.FitType.TITLE, imageTemplatePath + "fly/l.png",
                imageTemplatePath + "fly/l.png", null, ratio, 0, count));

        items.add(createItem("3d_fly_r", StickerInfo.FitType.TITLE, imageTemplatePath + "fly/r.png",
                imageTemplatePath + "fly/r.png", null, ratio, 0, count));

        items.add(createItem("3d_window", StickerInfo.FitType.TITLE, imageTemplatePath + "window/l.png",
                imageTemplatePath + "window/l.png", null, ratio, 0, count));

        items.add(createItem("3d_window_r", StickerInfo.FitType.TITLE, imageTemplatePath + "window/r.png",
                imageTemplatePath + "window/r.png", null, ratio, 0, count));

        items.add(createItem("3d_apple", StickerInfo.FitType.TITLE, imageTemplatePath + "apple/l.png",
                imageTemplatePath + "apple/l.png", null, ratio, 0, count));

        items.add(createItem("3d_apple_r", StickerInfo.FitType.TITLE, imageTemplatePath + "apple/r.png",
                imageTemplatePath + "apple/r.png", null, ratio, 0, count));

        items.add(createItem("3d_pages", StickerInfo.FitType.TITLE, imageTemplatePath + "pages/l.png", imageTemplatePath + "pages/l.png",
                null, ratio, 0, count));

        items.add(createItem("3d_pages_r", StickerInfo.FitType.TITLE, imageTemplatePath + "pages/r.png", imageTemplatePath + "pages/r.png",
                null, ratio, 0, count));

        items.add(createItem("3d_dobule_circle", StickerInfo.FitType.TITLE, imageTemplatePath + "double_circle/l.png", imageTemplatePath + "double_circle/l.png",
                null, ratio, 0, count));

        items.add(createItem("3d_dobule_circle_r", StickerInfo.FitType.TITLE, imageTemplatePath + "double_circle/r.png", imageTemplatePath + "double_circle/r.png",
                null, ratio, 0, count));

        items.add(createItem("3d_circle", StickerInfo.FitType.TITLE, imageTemplatePath + "circle/l.png", imageTemplatePath + "circle/l.png",
                null, ratio, 0, count));

        items.add(createItem("3d_circle_r", StickerInfo.FitType.TITLE, imageTemplatePath + "circle/r.png", imageTemplatePath + "circle/r.png",
                null, ratio, 0, count));
    }
}
