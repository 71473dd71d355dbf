/*
 * Base class that fills a thread-safe list of groups once, from the subclass's provideGroups, and
 * then hands out that same mutable list to callers.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.content.Context;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerItem;

public abstract class GroupListHolder<T extends StickerItem> {
    private final Context context;
    private List<T> items = new CopyOnWriteArrayList();

    protected abstract Collection<? extends T> provideGroups();

    GroupListHolder(Context context) {
        this.context = context;
        // Runs inside the superclass constructor, before subclass field initializers and
        // constructor bodies, so provideGroups must not depend on state they set.
        this.items.addAll(provideGroups());
    }

    public Context getContext() {
        return this.context;
    }

    public List<T> getItems() {
        return this.items;
    }
}
