/*
 * Adds to the context-and-list base the group model whose entries a subclass loads, so each loader
 * knows which pack it serves.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.content.Context;

import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerItem;

public abstract class GroupLoaderBase<T extends StickerInfo> extends ContextListHolder<T> {
    /**
     * Set once in the constructor; subclasses may narrow its type by overriding getModel.
     */
    private final StickerItem<T> model;

    GroupLoaderBase(Context context, StickerItem<T> stickerItem) {
        super(context);
        this.model = stickerItem;
    }

    StickerItem<T> getModel() {
        return this.model;
    }
}
