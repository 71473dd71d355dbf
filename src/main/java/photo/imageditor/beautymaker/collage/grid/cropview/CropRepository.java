/*
 * Keeps one lazily created set of seven crop choices, built once from resources, and hands them to
 * the crop adapters and to ResourceManager callers. Each entry pairs a label such as 3:4 with
 * ratio parts, a thumbnail size and icon resources; the first entry is the free crop, with ratio
 * 0:0. Two lists hold the same items, so single-select and multi-select views share the same
 * objects.
 */
package photo.imageditor.beautymaker.collage.grid.cropview;

import android.content.Context;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ResourceItem;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.ResourceManager;

public class CropRepository implements ResourceManager {
    /**
     * Created on the first call to getInstance and reused after that, since it is held in a static
     * field.
     */
    private static CropRepository instance;
    private ArrayList<CropItem> items = new ArrayList<>();
    private ArrayList<CropItem> alternateItems = new ArrayList<>();

    private CropRepository(Context context) {
        items.add(createItem(context, 36, "C1", R.drawable.pic_collage_crop1, R.drawable.pic_collage_crop1,
                context.getResources().getString(R.string.crop_free), 0, 0));
        items.add(createItem(context, 44, "C2", R.drawable.pic_collage_crop2, R.drawable.pic_collage_crop2, "1:1", 1, 1));
        items.add(createItem(context, 36, "C4", R.drawable.pic_collage_crop4, R.drawable.pic_collage_crop4, "2:3", 2, 3));
        items.add(createItem(context, 40, "C5", R.drawable.pic_collage_crop5, R.drawable.pic_collage_crop5, "3:4", 3, 4));
        items.add(createItem(context, 54, "C6", R.drawable.pic_collage_crop6, R.drawable.pic_collage_crop6, "4:3", 4, 3));
        items.add(createItem(context, 44, "C3", R.drawable.pic_collage_crop3, R.drawable.pic_collage_crop3, "4:5", 4, 5));
        items.add(createItem(context, 54, "C7", R.drawable.pic_collage_crop7, R.drawable.pic_collage_crop7, "16:9", 16, 9));
        // A second list over the same CropItem objects, so a change made to an item through one
        // list also shows in the other.
        alternateItems.addAll(items);
    }

    public static CropRepository getInstance(Context context) {
        if (null == instance) {
            // Uses the application context so the singleton holds no Activity.
            instance = new CropRepository(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<CropItem> getItems(boolean singleSelect) {
        if (singleSelect)
            return alternateItems;
        return items;
    }

    /**
     * Every entry here passes the same resource as both the icon and the selected icon, so
     * selecting a cell does not change its picture.
     */
    private CropItem createItem(Context context, int size, String name, int iconRes, int drawableRes, String showText,
                                int ratioW, int ratioH) {
        CropItem item = new CropItem();
        item.setContext(context);
        item.setName(name);
        item.setIconRes(iconRes);
        item.setSelectedIconRes(drawableRes);
        item.setShowText(showText);
        item.setIconType(ResourceItem.IconType.ASSERT);
        item.setRatioWidth(ratioW);
        item.setRatioHeight(ratioH);
        item.setSize(size);
        return item;
    }

    /**
     * Counts and indexes the main list, which holds the same seven items as the alternate list.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResourceItem getResource(int position) {
        return items.get(position);
    }

}
