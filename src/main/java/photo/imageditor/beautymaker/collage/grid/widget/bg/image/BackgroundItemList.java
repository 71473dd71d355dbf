/*
 * Holds an ordered list of asset-backed ImageResource entries and serves it through the
 * ResourceManager interface. The constructor calls the subclass's populate, which builds each
 * entry with createItem and appends it with addItem. Lookups then read the list by index or copy
 * it into an array.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.image;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.ResourceManager;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BaseResource;

/**
 * Base class for background image sets. Subclasses fill the list in populate.
 */
public abstract class BackgroundItemList implements ResourceManager {

    private Context context;
    private final List<ImageResource> items;

    protected BackgroundItemList(Context context, int items) {
        // populate runs inside this constructor, so context and the list must be assigned first:
        // createItem reads context and addItem appends to items.
        this.context = context;
        this.items = new ArrayList<>();
        populate(items);
    }

    protected abstract void populate(int items);

    protected ImageResource createItem(String name, ImageResource.FitType fitType, String iconFile,
            String imageFile) {
        final ImageResource item = new ImageResource();

        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFile);
        item.setIconType(ImageResource.IconType.ASSERT);
        item.setImageFileName(imageFile);
        item.setImageType(ImageResource.IconType.ASSERT);
        item.setScaleType(fitType);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseResource getResource(int index) {
        return getItemAt(index);
    }

    public ImageResource getItemAt(int index) {
        // An out-of-range index, negative ones included, gives null rather than throwing.
        return (index >= 0 && index < getCount()) ? items.get(index) : null;
    }

    protected void addItem(ImageResource item) {
        items.add(item);
    }

    public ImageResource[] getItems() {
        // An empty list gives null, not an empty array.
        if (items.size() <= 0)
            return null;

        ImageResource[] itemAray = new ImageResource[items.size()];
        return items.toArray(itemAray);
    }


}
