/*
 * Base for asset-backed sticker categories. Subclasses fill the items list in loadItems, and the
 * list is then read by index through getItem, or through getRes as the BgSource interface
 * requires. The context must be set before loadItems, because every created item takes it.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.source;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public abstract class StickerSource implements BgSource {

    Context context;
    List<StickerInfo> items = new ArrayList<StickerInfo>();

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public StickerInfo getItem(int index) {
        return this.items.get(index);
    }

    /**
     * The item gets this source's context field, not the context argument. Both icon and image are
     * marked as asset files, so the file names are read as asset paths.
     */
    protected StickerInfo createItem(Context context, String name, String iconFileName, String imageFileName) {
        StickerInfo item = new StickerInfo();
        item.setContext(this.context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(BackgroundRes.IconType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(BackgroundRes.IconType.ASSERT);
        return item;
    }

    public abstract void loadItems();

    /**
     * Returns the same StickerInfo as getItem, seen as its BackgroundRes supertype.
     */
    @Override
    public BackgroundRes getRes(int index) {
        return this.getItem(index);
    }

}
