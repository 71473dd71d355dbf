/*
 * Base class that keeps an Android context and a typed list of sticker entries, which subclasses
 * fill and callers read.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.content.Context;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;

public abstract class ContextListHolder<T extends StickerInfo> {
    private final Context context;
    /**
     * Package-private and null until a subclass assigns it.
     */
    List<T> items;

    ContextListHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getItems() {
        return this.items;
    }
}
