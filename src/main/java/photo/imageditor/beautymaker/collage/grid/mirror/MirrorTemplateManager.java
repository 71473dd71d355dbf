/*
 * Supplies the fourteen labelled mirror templates that MirrorTemplateBarView lists by position.
 * The constructor fills the list through populateItems, and getItem, getRes and getCount read it
 * in that order. Each entry loads its icon and its image from one PNG under mirror/m/ and carries
 * a label shown under its thumbnail.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class MirrorTemplateManager implements BgSource {
    Context context;
    List<MirrorItem> items = new ArrayList<MirrorItem>();

    @Override
    public BackgroundRes getRes(int index) {
        return getItem(index);
    }

    public MirrorTemplateManager(Context c) {
        context = c;

        // These arguments give every item a count of 3 and a padding of 10, because the ratio
        // argument becomes each item's padding.
        populateItems(3, 10, 2);
    }

    /**
     * Builds one asset-backed item that uses r as both its icon and image path. Text display is
     * always switched on, with showText as the label.
     */
    protected MirrorItem createItem(String name, StickerInfo.FitType scaleType, String r, List<Rect> rects,
                                          int padding, int c, int count, String showText) {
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
        item.setIsShowText(true);
        item.setShowText(showText);

        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside zero to getCount minus one.
     */
    public MirrorItem getItem(int pos) {
        return items.get(pos);
    }

    public void populateItems(int count, int ratio, int type) {
        // Clearing first lets a second call rebuild the list without duplicate entries.
        items.clear();

        List<Rect> rects = new ArrayList<Rect>();

        String imageTemplatePath = "mirror/m/";

        // Each entry's color value equals its list position, and its label number is that position
        // plus one. Example: position 4 is g4_2, which loads mirror/m/M5.png with color 4 and
        // label M-5.
        items.add(createItem("g2_2", StickerInfo.FitType.TITLE, imageTemplatePath + "M1.png", null, ratio, 0, count, "M-1"));

        items.add(createItem("g2_2_2", StickerInfo.FitType.TITLE, imageTemplatePath + "M2.png", null, ratio, 1, count, "M-2"));

        items.add(createItem("g2_3", StickerInfo.FitType.TITLE, imageTemplatePath + "M3.png", null, ratio, 2, count, "M-3"));

        items.add(createItem("g4_1", StickerInfo.FitType.TITLE, imageTemplatePath + "M4.png", null, ratio, 3, count, "M-4"));

        items.add(createItem("g4_2", StickerInfo.FitType.TITLE, imageTemplatePath + "M5.png", null, ratio, 4, count, "M-5"));

        items.add(createItem("g4_3", StickerInfo.FitType.TITLE, imageTemplatePath + "M6.png", null, ratio, 5, count, "M-6"));

        items.add(createItem("g4_4", StickerInfo.FitType.TITLE, imageTemplatePath + "M7.png", null, ratio, 6, count, "M-7"));

        items.add(createItem("g4_5", StickerInfo.FitType.TITLE, imageTemplatePath + "M8.png", null, ratio, 7, count, "M-8"));

        items.add(createItem("g4_6", StickerInfo.FitType.TITLE, imageTemplatePath + "M9.png", null, ratio, 8, count, "M-9"));

        items.add(createItem("g2_1", StickerInfo.FitType.TITLE, imageTemplatePath + "M10.png", null, ratio, 9, count, "M-10"));

        items.add(createItem("g2_1_2", StickerInfo.FitType.TITLE, imageTemplatePath + "M11.png", null, ratio, 10, count, "M-11"));

        items.add(createItem("g2_3_2", StickerInfo.FitType.TITLE, imageTemplatePath + "M12.png", null, ratio, 11, count, "M-12"));

        items.add(createItem("g6_1_1", StickerInfo.FitType.TITLE, imageTemplatePath + "M13.png", null, ratio, 12, count, "M-13"));

        items.add(createItem("g6_1_2", StickerInfo.FitType.TITLE, imageTemplatePath + "M14.png", null, ratio, 13, count, "M-14"));
    }
}
