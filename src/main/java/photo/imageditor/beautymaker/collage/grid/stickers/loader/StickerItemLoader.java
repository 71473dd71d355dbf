/*
 * Turns one sticker pack into its list of sticker entries, numbered 1 to the pack's count. Each
 * entry is a StickerBitmapLoader named from the pack's item name plus its number. It points at the
 * unzipped data file for online packs, or at a PNG under the pack's asset folder for built-in
 * packs. The list is built once, in the constructor.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerItem;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class StickerItemLoader extends GroupLoaderBase<StickerBitmapLoader> {
    /**
     * Narrows the model to StickerPack, since the constructor accepts only packs.
     */
    @Override
    StickerItem getModel() {
        return getGroup();
    }

    public StickerItemLoader(Context context, StickerPack stickerPack) {
        super(context, stickerPack);
        // Runs last in the constructor, so items is filled by the time the pack stores this
        // loader; a count of 0 gives an empty list.
        loadItems();
    }

    StickerPack getGroup() {
        return (StickerPack) super.getModel();
    }

    private void loadItems() {
        this.items = new CopyOnWriteArrayList();
        // Numbers start at 1, matching the 1-based file names, so a count of 3 gives entries 1, 2
        // and 3.
        for (int i = 1; i <= getGroup().getCount(); i++) {
            this.items.add(createItem(i));
        }
    }

    private StickerBitmapLoader createItem(int i) {
        // The name joins item name and number, so "E" and 3 give "E3". The path is plain
        // concatenation, so a cache of "/c/" gives "/c/data/3.data" and both the image and the
        // icon use it.
        StickerBitmapLoader buildItem = buildItem(getGroup().getItemName() + i, false, getGroup().getCache() + "data" + File.separator + i + ".data", getGroup().getCache() + "data" + File.separator + i + ".data");
        if (getGroup().isOnline()) {
            buildItem.setOnline(true);
        } else {
            // Asset packs replace both paths with the bundled PNG, so "emoji" and 3 give
            // stickers/emoji/3.png.
            buildItem.setOnline(false);
            StringBuilder sb = new StringBuilder();
            sb.append("stickers/");
            sb.append(getGroup().getFileName());
            sb.append("/");
            sb.append(i);
            sb.append(".png");
            buildItem.setIconFileName(sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("stickers/");
            sb2.append(getGroup().getFileName());
            sb2.append("/");
            sb2.append(i);
            sb2.append(".png");
            buildItem.setImageFileName(sb2.toString());
        }
        return buildItem;
    }

    StickerBitmapLoader buildItem(String name, boolean repeat, String imageFileName, String iconFileName) {
        StickerBitmapLoader stickerBitmapLoader = new StickerBitmapLoader();
        stickerBitmapLoader.setName(name);
        stickerBitmapLoader.setImageFileName(imageFileName);
        stickerBitmapLoader.setIconFileName(iconFileName);
        stickerBitmapLoader.setContext(getContext());
        stickerBitmapLoader.setRepeat(repeat);
        stickerBitmapLoader.setOnline(getGroup().isOnline());
        // Both types are set to ASSERT here for every entry, online or not; only the file names
        // differ between the two kinds.
        stickerBitmapLoader.setImageType(BackgroundRes.IconType.ASSERT);
        stickerBitmapLoader.setIconType(BackgroundRes.IconType.ASSERT);
        return stickerBitmapLoader;
    }
}
